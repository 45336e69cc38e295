/*
 * Builds the auto-mode lock-screen slide on top of LockScreenSlideParent: it binds views, places a
 * Google banner and animates a point counter. The constructor inflates the layout through the
 * parent and calls onCreateView, which binds views and then calls onViewCreated; that loads the ad
 * and runs initTimeProfit. The banner size is decided once: until SP records the check,
 * checkAdSize waits for layout and stores whether a medium rectangle fits below the content.
 * Collecting items goes through the hosting LockScreenSlideActivity, whose itemAmount decides
 * whether the collect button stays visible.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidbase.animator.LocalizeNumberAnimator;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.google.android.gms.ads.AdView;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;

public class LockScreenSlideAuto extends LockScreenSlideParent
{
	private AutoSetText lclaf_ast_ec_complete_text;
	private AutoSetText lclaf_ast_ec_time_profit;

	public LockScreenSlideAuto( Context context )
	{
		super( context, com.sv.svl.l.R.layout.lock_screen_slide_auto );
		onCreateView();
	}

	public void onCreateView()
	{
		rootView.findViewById( R.id.lssaf_ll_finish ).setOnClickListener( onClick_finish );
		rootView.findViewById( R.id.lssaf_rl_mode ).setOnClickListener( onClick_modeChange );

		( ( AutoSetText ) rootView.findViewById( R.id.lssaf_ast_mdw ) ).setText( LocalizeDateTime.getNow( LocalizeDateTime.TYPE.MDE ) );

		// These fields are assigned before onViewCreated runs, because checkAdSize and the
		// parent's profitable animation read them.
		this.view_container = ( ViewGroup ) rootView.findViewById( R.id.lssaf_rl_container );
		this.profitable_outer = ( RelativeLayout ) rootView.findViewById( R.id.lssaf_rl_step_profitable_outer );
		this.profitable_bouncing = ( ImageView ) rootView.findViewById( R.id.lssaf_iv_step_profitable_bouncing );
		this.lclaf_ast_ec_complete_text = ( AutoSetText ) rootView.findViewById( R.id.lclaf_ast_ec_complete_text );
		this.lclaf_ast_ec_time_profit = ( AutoSetText ) rootView.findViewById( R.id.lclaf_ast_ec_time_profit );

		onViewCreated();
	}

	@Override
	public void onViewCreated()
	{
		super.onViewCreated();

		setAdView();
		initTimeProfit();
	}

	public void setAdView()
	{
		// 구글 광고
		setAdView( ( ViewGroup ) rootView.findViewById( R.id.lssaf_ll_ad_outer ) );
	}

	private void setAdView( ViewGroup g )
	{
		// On the first run no size check is stored, so the banner is deferred until layout has
		// been measured; checkAdSize calls back into this method afterwards.
		if( !SP.instance.hasCheck_adSize( getContext() ) )
		{
			checkAdSize();
			return;
		}

		if( SP.instance.isMediumRectangleBanner_inLockscreenAutoMode( getContext() ) )
		{
			// inflate attaches the banner layout to g and returns g, so the AdView is looked up
			// inside it.
			adView = ( AdView ) LayoutInflater.from( getContext() ).inflate( R.layout.ad_google_medium_rectangle, g ).findViewById( R.id.adView );
		} else
		{
			adView = ( AdView ) LayoutInflater.from( getContext() ).inflate( R.layout.ad_google_smart_banner, g ).findViewById( R.id.adView );
		}

		adView.setAdListener( getAdListener() );
		adView.loadAd( getAdRequest() );
	}

	private void checkAdSize()
	{
		view_container.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// getLocationInWindow fills index 0 with x and index 1 with y, and the same
					// array is reused for the ad slot.
					int[] location = new int[ 2 ];
					view_container.getLocationInWindow( location );

					int view_yEndPosition = location[ 1 ] + view_container.getHeight();

					View adView = rootView.findViewById( R.id.lssaf_ll_ad_outer );
					adView.getLocationInWindow( location );
					int ad_yStartPosition = location[ 1 ];

					LOG.e( "view_yEndPosition : " + view_yEndPosition + " , ad_yStartPosition : " + ad_yStartPosition );

					// Both positions at 0 or below mean the layout is not placed yet. The flag
					// stays unset, so setAdView registers a fresh listener and measures on a later
					// pass.
					if( view_yEndPosition <= 0 && ad_yStartPosition <= 0 )
					{
						view_container.getViewTreeObserver().removeOnGlobalLayoutListener( this );
						setAdView( ( ViewGroup ) rootView.findViewById( R.id.lssaf_ll_ad_outer ) );
						return;
					}

					SP.instance.setCheck_adSize( getContext(), true );

					// 광고 시작 위치에서 100 만큼 여유를 뺀다
					ad_yStartPosition -= 100;

					if( ad_yStartPosition < view_yEndPosition )
					{
						SP.instance.setMediumRectangleBanner_inLockscreenAutoMode( getContext(), false );
					} else
					{
						SP.instance.setMediumRectangleBanner_inLockscreenAutoMode( getContext(), true );
					}

					// The listener is removed before setAdView so it fires once. With the flag now
					// set, setAdView inflates a banner instead of measuring again.
					view_container.getViewTreeObserver().removeOnGlobalLayoutListener( this );
					setAdView( ( ViewGroup ) rootView.findViewById( R.id.lssaf_ll_ad_outer ) );
				}
			} );
	}

	public void initTimeProfit()
	{
		try
		{
			long nowSec = System.currentTimeMillis() / 1000;
			long infinityPointAnimationSec;
			long incomingPoint = 0L;
			long totalInfinityPoint;

			String ec_complete_text_txt = SRMapper.instance.getStringValue( getContext(), R.string.SVLA0025 );
			// Shows the stored displayed point before any increase is applied.
			Spannabler.instance.set( lclaf_ast_ec_complete_text, ec_complete_text_txt.replace( "_value_", LocalizeNumber.withFormat( SP.instance.getInfinityPoint( getContext() ) ) ) );

			// Throttles updates to one per 60 seconds after the stored time. For example, a stored
			// 1000 allows an update at 1061 but not at 1060.
			if( nowSec > SP.instance.getInfinityPointAnimationSec( getContext() ) + 60 )
			{
				SP.instance.setInfinityPointAnimationSec( getContext(), nowSec );

				// infinityPointAnimationSec holds the displayed point before the increase, and the
				// animation starts from it.
				infinityPointAnimationSec = SP.instance.getInfinityPoint( getContext() );
				// The gap still to be shown is the total point minus the displayed point.
				totalInfinityPoint = SP.instance.getTotalInfinityPoint( getContext() ) - infinityPointAnimationSec;

				if( 0 < totalInfinityPoint )
				{
					if( 30 < totalInfinityPoint ) // 30 값보다 클때만 나누고
					{
						// Uses integer division: a gap of 95 gives 95/10*4 = 36, and a gap of 31
						// gives 12. A gap of 30 or less is added whole.
						incomingPoint = totalInfinityPoint / 10 * 4; // 40 프로 비율로 증가
					} else
					{
						incomingPoint = totalInfinityPoint; // 30 값보다 작다면 모두 증가
					}

					SP.instance.setInfinityPoint( getContext(), SP.instance.getInfinityPoint( getContext() ) + incomingPoint );

					// With no animator tagged on the view, it counts up from the old value to the
					// new one. Otherwise the text is set directly, so a running animator is not
					// restarted.
					if( null == lclaf_ast_ec_complete_text.getTag( R.string.tag_key_animator_number_animator ) )
					{
						LocalizeNumberAnimator.instance.startWithSpan( lclaf_ast_ec_complete_text,
							infinityPointAnimationSec,
							SP.instance.getInfinityPoint( getContext() ),
							500,
							true,
							SRMapper.instance.getStringValue( getContext(), R.string.SVLA0025 ) );
					} else
					{
						String ec_complete_text_txt_sub = SRMapper.instance.getStringValue( getContext(), R.string.SVLA0025 );
						Spannabler.instance.set( lclaf_ast_ec_complete_text, ec_complete_text_txt_sub.replace(
							"_value_",
							LocalizeNumber.withFormat( SP.instance.getInfinityPoint( getContext() ) ) ) );
					}
				}
			}

			// Both texts are made visible even when the throttle skipped the update.
			if( null != lclaf_ast_ec_complete_text )
			{
				lclaf_ast_ec_complete_text.setVisibility( View.VISIBLE );
			}

			if( null != lclaf_ast_ec_time_profit )
			{
				lclaf_ast_ec_time_profit.setVisibility( View.VISIBLE );
			}

		} catch( Exception e )
		{
			LOG.e( e );
		}
	}

	public void initTimeProfit_finish()
	{
		// Stops any running counter before hiding, so no animator keeps updating the hidden view
		// after onPause.
		LocalizeNumberAnimator.instance.destroy( lclaf_ast_ec_complete_text );

		if( null != lclaf_ast_ec_complete_text )
		{
			lclaf_ast_ec_complete_text.setVisibility( View.INVISIBLE );
		}

		if( null != lclaf_ast_ec_time_profit )
		{
			lclaf_ast_ec_time_profit.setVisibility( View.INVISIBLE );
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		initTimeProfit_finish();
	}

	@Override
	protected void availableProfitOn()
	{
		super.availableProfitOn();
		rootView.findViewById( R.id.lssa_iv_mode_on ).setVisibility( View.VISIBLE );
		rootView.findViewById( R.id.lssa_iv_mode_off ).setVisibility( View.GONE );
	}

	@Override
	protected void availableProfitOff()
	{
		super.availableProfitOff();
		rootView.findViewById( R.id.lssa_iv_mode_off ).setVisibility( View.VISIBLE );
		rootView.findViewById( R.id.lssa_iv_mode_on ).setVisibility( View.GONE );
	}

	@Override
	public void profitable_click()
	{
		// When the pattern status is 1, a pattern check is shown instead of collecting.
		if( SP.instance.getCapcha_patternStatus( getContext() ) == 1 )
		{
			( ( LockScreenSlideActivity ) getContext() ).showOverlayPatternCapcha();
		} else
		{
			( ( LockScreenSlideActivity ) getContext() ).isGetItem = 1;
			( ( LockScreenSlideActivity ) getContext() ).reqItemProfit_save();

			// Runs after the request is sent and before itemAmount is reset, so the point label
			// below still reads the collected amount.
			super.profitable_click();

			showPointAnimation( String.valueOf( ( ( LockScreenSlideActivity ) getContext() ).itemAmount ) + " EC" );
			start_BoomAnimation( R.layout.lockscreen_gold_point_image_view_for_anim );

			( ( LockScreenSlideActivity ) getContext() ).itemAmount = 0;
		}
	}

	@Override
	protected void profitable_click_animationFinish()
	{
		// If items are still left after the animation, the collect button returns instead of being
		// hidden.
		if( ( ( LockScreenSlideActivity ) getContext() ).itemAmount > 0 )
		{
			showProfitable_clickBtn();
		} else
		{
			super.profitable_click_animationFinish();
		}
	}

	@Override
	protected void showProfitable_clickBtn()
	{
		// A negative amount hides the button, while 0 falls through to the parent and shows it.
		// checkProfitableBtn, by contrast, hides the button at 0.
		if( ( ( LockScreenSlideActivity ) getContext() ).itemAmount < 0 )
		{
			hideProfitable_clickBtn();
		} else
		{
			super.showProfitable_clickBtn();
		}
	}

	@Override
	public void checkProfitableBtn()
	{
		// Shows the button only for a positive itemAmount. Zero or a negative amount hides it.
		if( ( ( LockScreenSlideActivity ) getContext() ).itemAmount > 0 )
		{
			showProfitable_clickBtn();
		} else
		{
			hideProfitable_clickBtn();
		}
	}
}
