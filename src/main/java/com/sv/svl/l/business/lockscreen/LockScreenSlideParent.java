/*
 * A lock-screen panel that inflates a given layout into itself. It lets four checkbox tabs swap
 * the content shown in view_container, and it runs a banner ad and a clickable reward button with
 * animations. After construction, onViewCreated must be called. It looks up the tabs, restores the
 * saved tab through a simulated click and then runs onResume. The chosen tab, the ad-failure flag
 * and the resume counter persist through SP. The host context is cast to LockScreenSlideActivity
 * for finishing, mode switching and resuming.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidbase.log.LOG;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.appbase.view.AutoSetText;

public class LockScreenSlideParent extends RelativeLayout {

	/**
	 * Pixel sizes shared by all instances; 0 means not yet computed. The first constructor fills
	 * them, and changeContainerView uses them to size the container in auto mode.
	 */
	public static int dp40    = 0;
	public static int dp162_5 = 0;

	protected RelativeLayout rootView;

	public ViewGroup view_container;

	public AppCompatCheckBox lsil_cb_step;
	public AppCompatCheckBox lsil_cb_schedule;
	public AppCompatCheckBox lsil_cb_wise;
	public AppCompatCheckBox lsil_cb_favorite;
	public AdView                         adView;
	/**
	 * Each tab click passes the clicked view's id to changeContainerView.
	 */
	public  View.OnClickListener   containerViewChangeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			changeContainerView(v.getId());
		}
	};
	/**
	 * The context must be a LockScreenSlideActivity, otherwise the cast throws.
	 */
	protected View.OnClickListener onClick_finish = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((LockScreenSlideActivity)context).modeSecurity();
		}
	};
	protected View.OnClickListener onClick_modeChange = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The listener is detached first, so a second tap cannot flip the mode again while the
			// activity rebuilds.
			v.setOnClickListener(null);
			// A normal panel saves "auto" and any other panel saves "normal". The host activity
			// then switches mode and resumes.
			if (LockScreenSlideParent.this instanceof LockScreenSlideNormal) {
				SP.instance.setLockscreen_mode(getContext(), "auto");
				TOAST.show(R.string.STAB0376);
			} else {
				SP.instance.setLockscreen_mode(getContext(), "normal");
				TOAST.show(R.string.STAB0377);
			}
			((LockScreenSlideActivity)context).modeChange();
			((LockScreenSlideActivity)context).onResume();
		}
	};
	private Context context;

	private Vibrator vibrator;
	private Handler  vibratorHandler;
	private Runnable vibratorRunnable;
	/* 수익 버튼 */
	protected ImageView        profitable_bouncing;

	protected RelativeLayout   profitable_outer;
	protected View.OnClickListener profitable_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The outer view's listener is cleared after one click; only showProfitable_clickBtn
			// attaches it again.
			profitable_click();
			if (profitable_outer != null) profitable_outer.setOnClickListener(null);
		}
	};


	public LockScreenSlideParent(Context context, int layoutId) {
		super(context);
		this.context = context;
		// Converted once from dp to pixels and truncated by the int cast. At density 1.5, 162.5 dp
		// gives 243.75, stored as 243, and 40 dp gives 60.
		if (0 >= dp40) {
			dp40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		}
		if (0 >= dp162_5) {
			dp162_5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 162.5f, getResources().getDisplayMetrics());
		}

		// If inflation fails, including running out of memory, the host activity is finished
		// instead of crashing.
		try {
			rootView = (RelativeLayout) LayoutInflater.from(this.context).inflate(layoutId, null, false);
			addView(rootView);
		} catch (OutOfMemoryError | Exception e) {
			((LockScreenSlideActivity) this.context).finish();
		}

	}

	public void onViewCreated() {
		// Order matters: initTabs must find the checkboxes before initBody clicks one, and
		// initBody fills view_container before onResume refreshes its child.
		availableProfitOff();
		initTabs();
		initBody();
		onResume();
	}

	public AdListener getAdListener() {
		// Load success and failure are written to the SP flag that checkAd reads on later resumes.
		// Leaving the app through the ad switches the host to security mode.
		return new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("AdBannerBottom", "adGoogle : onAdLoaded");
				SP.instance.setLockscreen_adMobFail(rootView.getContext(), false);
			}

			@Override
			public void onAdOpened() {
				Log.e("AdBannerBottom", "adGoogle : onAdOpened");
			}

			@Override
			public void onAdLeftApplication() {
				Log.e("AdBannerBottom", "adGoogle : onAdLeftApplication");
				((LockScreenSlideActivity) context).modeSecurity();
			}

			@Override
			public void onAdClosed() {
				Log.e("AdBannerBottom", "adGoogle : onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("AdBannerBottom", "adGoogle : onAdFailedToLoad errorCode : " + errorCode);

				SP.instance.setLockscreen_adMobFail(rootView.getContext(), true);
			}
		};
	}

	public void initTabs(){
		lsil_cb_step     = (AppCompatCheckBox) rootView.findViewById(R.id.lsil_cb_step);
		lsil_cb_schedule = (AppCompatCheckBox) rootView.findViewById(R.id.lsil_cb_schedule);
		lsil_cb_wise     = (AppCompatCheckBox) rootView.findViewById(R.id.lsil_cb_wise);
		lsil_cb_favorite = (AppCompatCheckBox) rootView.findViewById(R.id.lsil_cb_favorite);

		lsil_cb_step.setOnClickListener(containerViewChangeClickListener);
		lsil_cb_schedule.setOnClickListener(containerViewChangeClickListener);
		lsil_cb_wise.setOnClickListener(containerViewChangeClickListener);
		lsil_cb_favorite.setOnClickListener(containerViewChangeClickListener);
	}

	/**
	 * Only the first child gets its onDestroy call before all children are removed. A null
	 * container is a no-op.
	 */
	private void removeAllViewsSafely(){
		if(view_container==null){
			return;
		}
		View   view=view_container.getChildAt(0);
		if(view instanceof LockScreenSlideStepLayout){
			((LockScreenSlideStepLayout)view).onDestroy();
		}
		if(view instanceof LockScreenSlideScheduleLayout){
			((LockScreenSlideScheduleLayout)view).onDestroy();
		}
		if(view instanceof LockScreenSlideWiseLayout){
			((LockScreenSlideWiseLayout)view).onDestroy();
		}
		if(view instanceof LockScreenSlideFavoriteLayout){
			((LockScreenSlideFavoriteLayout)view).onDestroy();
		}
		view_container.removeAllViews();
	}

	private void changeContainerView(int checkBoxTab){
		// The tab id is saved first, so initBody can restore this tab next time.
		SP.instance.setLockscreen_tabType(rootView.getContext(), checkBoxTab);

		AppCompatCheckBox[] checkBoxes = new AppCompatCheckBox[]{lsil_cb_step, lsil_cb_schedule, lsil_cb_wise, lsil_cb_favorite};
		for(AppCompatCheckBox checkBox : checkBoxes){
			// The selected tab is disabled and loses its listener, so clicking it again cannot
			// rebuild the same content. The other tabs are re-enabled, unchecked and re-wired.
			if(checkBoxTab == checkBox.getId()){
				checkBox.setEnabled(false);
				checkBox.setOnClickListener(null);
			}else{
				checkBox.setEnabled(true);
				checkBox.setChecked(false); // 취소
				checkBox.setOnClickListener(containerViewChangeClickListener);
			}
		}

		removeAllViewsSafely();

		// In auto mode the schedule tab fills the space with no top margin. At density 2 it is 80
		// + 325 = 405 px high. Other tabs sit under an 80 px top margin with 325 px height.
		boolean isAuto = LockScreenSlideParent.this instanceof LockScreenSlideAuto;
		if (isAuto) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_container.getLayoutParams();
			if(checkBoxTab == R.id.lsil_cb_schedule){
				layoutParams.setMargins(0, 0, 0, 0); // full
				layoutParams.height = dp40 + dp162_5;
			} else {
				layoutParams.setMargins(0, dp40, 0, 0);
				layoutParams.height = dp162_5;
			}

			view_container.setLayoutParams(layoutParams);
		}

		// An id that matches no tab adds nothing and leaves the container empty.
		switch (checkBoxTab){
			case R.id.lsil_cb_step:
				view_container.addView(new LockScreenSlideStepLayout(rootView.getContext()));
				break;

			case R.id.lsil_cb_schedule:
				// The schedule content receives the layout id matching the panel's mode.
				view_container.addView(new LockScreenSlideScheduleLayout(rootView.getContext(), isAuto ? R.layout.lock_screen_slide_auto : R.layout.lock_screen_slide_normal));
				break;

			case R.id.lsil_cb_wise:
				view_container.addView(new LockScreenSlideWiseLayout(rootView.getContext()));
				break;

			case R.id.lsil_cb_favorite:
				view_container.addView(new LockScreenSlideFavoriteLayout(rootView.getContext()));
				break;


		}
	}

	/**
	 * Non-personalized ads ("npa" = "1") are requested unless the region check is done and the
	 * user is outside the EEA, or GDPR is checked and consented. For example, checked, in EEA,
	 * GDPR checked and not consented gives npa.
	 */
	protected AdRequest getAdRequest() {
		Bundle   bundle = new Bundle();
		AdRequest request = null;

		if (false == SP.instance.isInEEAOrUnknownChecked(rootView.getContext())) { // not yet checking whether the user is resided in a EEA country
			Log.e("AdBannerBottom", "google npa banner ad");
			bundle.putString("npa", "1");
			request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
		} else {
			if (SP.instance.isInEEAOrUnknown(rootView.getContext())) {
				if (false == SP.instance.isGDPR_checked(rootView.getContext())) {
					Log.e("AdBannerBottom", "google npa banner ad");
					bundle.putString("npa", "1");
					request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
				} else {
					if (false == SP.instance.isGDPR_consented(rootView.getContext())) {
						Log.e("AdBannerBottom", "google npa banner ad");
						bundle.putString("npa", "1");
						request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
					} else {
						Log.e("AdBannerBottom", "google pa banner ad");
						request = new AdRequest.Builder().build();

					}
				}
			} else {
				Log.e("AdBannerBottom", "google pa banner ad");
				request = new AdRequest.Builder().build();

			}
		}

		return request;
	}

	public void initBody(){

		// The tab id saved by changeContainerView is read back here.
		int tabType = SP.instance.getLockscreen_tabType(rootView.getContext());
		switch(tabType){
			case R.id.lsil_cb_step:
				// performClick fires the checkbox's listener, which goes through
				// changeContainerView just like a user tap.
				lsil_cb_step.performClick();
				break;
			case R.id.lsil_cb_schedule:
				lsil_cb_schedule.performClick();
				break;
			case R.id.lsil_cb_wise:
				lsil_cb_wise.performClick();
				break;
			case R.id.lsil_cb_favorite:
				lsil_cb_favorite.performClick();
				break;

			// Any saved value that matches no tab, including a first run, falls back to the step
			// tab.
			default:
				lsil_cb_step.performClick();
				break;
		}
	}

	public void onResume() {
		checkProfitableBtn();
		if (adView != null) adView.resume();
		checkAd();
		// If view_container is null, getChildAt throws a NullPointerException, which is caught and
		// printed. The ad steps above have already run.
		try {
			View view = view_container.getChildAt(0);
			if (view instanceof LockScreenSlideScheduleLayout) {
				((LockScreenSlideScheduleLayout) view).selectTab_schedule();
			} else if (view instanceof LockScreenSlideFavoriteLayout) {
				((LockScreenSlideFavoriteLayout) view).refresh_favorite();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
		if (adView != null) adView.pause();
	}

	/**
	 * While the failure flag is set, each resume bumps the counter before the check. When it
	 * reaches 11, the flag and counter reset and the subclass builds its ad view again.
	 */
	private void checkAd() {
		if (SP.instance.isLockscreen_adMobFail(rootView.getContext())) {
			SP.instance.setLockscreen_onResumeCount_plus_1(rootView.getContext());
			if (10 < SP.instance.getLockscreen_onResumeCount(rootView.getContext())) {
				SP.instance.setLockscreen_adMobFail(rootView.getContext(), false);
				SP.instance.setLockscreen_onResumeCount(rootView.getContext(), 0);

				// Any panel that is not auto is cast to LockScreenSlideNormal.
				if (this instanceof LockScreenSlideAuto) {
					((LockScreenSlideAuto) this).setAdView();
				} else {
					((LockScreenSlideNormal) this).setAdView();
				}
			}
		}
	}

	/**
	 * The vibrator service is fetched lazily. If none is available the method returns quietly, and
	 * any exception is only logged.
	 */
	protected void vibration() {
		try {
			if (null == vibrator) {
				vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			}

			if (null == vibrator) {
				return;
			}

			// Cancelling first stops a pattern still running from an earlier call before the
			// single 50 ms pulse; repeat index -1 means no repeat.
			vibrator.cancel();
// Start without a delay Vibrate for 50 milliseconds
			vibrator.vibrate(new long[]{0, 50}, -1);

			if (vibratorHandler == null) {
				// new Handler() binds to the looper of the calling thread.
				vibratorHandler = new Handler();
			}

			if (vibratorRunnable == null) {
				vibratorRunnable = new Runnable() {
					@Override
					public void run() {
						vibrator.cancel();
					}
				};
			}

			// Removing the pending runnable first keeps only one cancel queued, 500 ms after the
			// latest call.
			vibratorHandler.removeCallbacks(vibratorRunnable);
			vibratorHandler.postDelayed(vibratorRunnable, 500);

		} catch (Exception e) {
			LOG.e(e);
		}
	}

	protected void profitable_click() {
		vibration();
		if(profitable_bouncing!=null) {
			profitable_bouncing.setVisibility(View.GONE);
		}
	}

	protected void start_BoomAnimation(int imageResId) {
		// profitable_outer is passed only for layout params. Index 0 puts the burst behind the
		// outer view's other children.
		final ImageView boomImageView = (ImageView) LayoutInflater.from(getContext()).inflate(imageResId, profitable_outer, false);
		if(profitable_outer!=null) {
			profitable_outer.addView(boomImageView, 0);
		}
		((AnimationDrawable) boomImageView.getBackground()).start();
		// After 100 ms the burst view is removed and the finish step runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(profitable_outer!=null) {
					profitable_outer.removeView(boomImageView);
				}
				profitable_click_animationFinish();
			}
		}, 100);
	}

	/**
	 * The bouncing icon hides at once, and the whole button hides 1000 ms later.
	 */
	protected void profitable_click_animationFinish() {
		if (profitable_bouncing != null) profitable_bouncing.setVisibility(View.GONE);
		if (profitable_outer != null) {
			profitable_outer.postDelayed(new Runnable() {
				public void run() {
					hideProfitable_clickBtn();
				}
			}, 1000);
		}
	}

	/**
	 * Empty here; onResume calls this on every resume.
	 */
	public void checkProfitableBtn() {
	/* function 비어있음 */
	}

	/**
	 * Empty here; onViewCreated calls this before the tabs are set up.
	 */
	protected void availableProfitOff() {
	/* function 비어있음 */
	}

	/**
	 * Empty here and not called within this class.
	 */
	protected void availableProfitOn() {
	/* function 비어있음 */
	}

	/**
	 * Removing the listener too means a hidden button cannot trigger profitable_click.
	 */
	public void hideProfitable_clickBtn() {
		if (profitable_outer == null) return;
		profitable_outer.setVisibility(View.GONE);
		profitable_outer.setOnClickListener(null);
	}

	/**
	 * The text is cleared and hidden at once, then detached 50 ms later. If it has already left
	 * its parent, the removal is skipped.
	 */
	protected void pointTextView_animationEnd(final ViewGroup _parentView, final AutoSetText _pointTextView) {
		if (_parentView == null || _pointTextView == null) return;
		_pointTextView.setText("");
		_pointTextView.setVisibility(View.GONE);
		_parentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (_pointTextView.getParent() == null) return;
				try {
					_parentView.removeView(_pointTextView);
				} catch (Exception e) {
					LOG.e(e);
				}
			}
		}, 50);
	}

	protected void showPointAnimation(String PointString) {
		// Null or empty text shows nothing.
		if (PointString == null || "".equals(PointString)) return;
		// The text view is added to profitable_outer, animated, and removed through
		// pointTextView_animationEnd when the animation ends.
		final AutoSetText pointTextView = (AutoSetText) LayoutInflater.from(rootView.getContext()).inflate(R.layout.lockscreen_point_text_view_for_anim, profitable_outer, false);
		pointTextView.setText(PointString);
		profitable_outer.addView(pointTextView);
		Animation animation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.lock_screen_point_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pointTextView_animationEnd(profitable_outer, pointTextView);
			}
		});
		pointTextView.startAnimation(animation);
	}

	protected void showProfitable_clickBtn() {
		profitable_outer.setVisibility(View.VISIBLE);
		profitable_bouncing.setVisibility(View.VISIBLE);
		// A background that is not an AnimationDrawable is only logged; the button still becomes
		// visible and clickable.
		try {
			((AnimationDrawable) profitable_bouncing.getBackground()).start();
		} catch (Exception e) {
			LOG.e(e);
		}
		profitable_outer.setOnClickListener(profitable_OnClickListener);
	}

	/**
	 * The listener is cleared before destroy, and the field is nulled so that later onResume and
	 * onPause calls skip the ad.
	 */
	public void destroy() {
		if(adView!=null) {
			adView.setAdListener(null);
			adView.removeAllViews();
			adView.destroy();
			adView = null;
		}
		removeAllViewsSafely();
	}

	@Override
	public boolean performClick()
	{
		// The base click handling runs, and true is returned whatever it reports.
		super.performClick();
		return true;
	}
}
