/*
 * Agreement screen with two check images for terms and privacy, two links that open each full
 * document, and a control that records agreement on the server. Each check image keeps its state
 * in its view tag, 0 or 1, which every tap flips. After each flip, changeButtonState enables the
 * control only while both tags are 0. A tap on the enabled control runs reqAgree, which sends a
 * PUT carrying the user's authorization. On success it saves the agreement locally, opens the home
 * screen and closes this activity; other replies re-sign in, restart the app, force an update or
 * do nothing.
 */
package com.sv.svl.l.business.privacypolicy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.home.HomeActivity;

public class SuperVankLPrivacyPolicyFragment extends AppbaseFragment {
	
	/**
	 * Tag 1 pairs with the off image; tag 0 pairs with the on image after any tap.
	 */
	ImageView spf_iv_privacy_check, spf_iv_terms_check;
	ImageView spf_iv_privacy_see_more, spf_iv_terms_see_more;
	/**
	 * Submit control whose color and enabled state changeButtonState sets.
	 */
	AutoSetText spf_ast_check_privacyAndPolicyTerms;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.supervankl_privacypolicy_fragment, null);
		
		this.spf_iv_terms_check = rootView.findViewById(R.id.spf_iv_terms_check);
		// Set before any tap, because the click handlers and changeButtonState cast the tag to
		// int, and unboxing a null tag would throw.
		this.spf_iv_terms_check.setTag(0);
		this.spf_iv_privacy_check = rootView.findViewById(R.id.spf_iv_privacy_check);
		this.spf_iv_privacy_check.setTag(0);
		this.spf_ast_check_privacyAndPolicyTerms = rootView.findViewById(R.id.spf_ast_check_privacyAndPolicyTerms);
		this.spf_iv_terms_see_more = rootView.findViewById(R.id.spf_iv_terms_see_more);
		this.spf_iv_privacy_see_more = rootView.findViewById(R.id.spf_iv_privacy_see_more);
		
		this.spf_iv_terms_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the state. For example, starting at 0, successive taps give 1 with the off
				// image, then 0 with the on image, then 1 again.
				if ((int) v.getTag() == 0) {
					spf_iv_terms_check.setImageResource(R.drawable.rectangle_check_off);
					spf_iv_terms_check.setTag(1);
				} else {
					spf_iv_terms_check.setImageResource(R.drawable.rectangle_check_on);
					spf_iv_terms_check.setTag(0);
				}
				
				// Recomputed after every flip so the submit control follows both boxes.
				changeButtonState();
			}
		});
		
		this.spf_iv_privacy_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the terms box, kept on this view's own tag.
				if ((int) v.getTag() == 0) {
					spf_iv_privacy_check.setImageResource(R.drawable.rectangle_check_off);
					spf_iv_privacy_check.setTag(1);
				} else {
					spf_iv_privacy_check.setImageResource(R.drawable.rectangle_check_on);
					spf_iv_privacy_check.setTag(0);
				}
				
				changeButtonState();
			}
		});
		
		this.spf_ast_check_privacyAndPolicyTerms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// changeButtonState turns clicks off for this control while either tag is 1.
				reqAgree();
			}
		});
		
		this.spf_iv_terms_see_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// NO_HISTORY keeps the holder activity out of the back stack once the user leaves
				// it. The extra names the fragment class the holder shows, here a terms fragment
				// given by its full class name.
				startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, com.sv.svl.l.business.terms.TermsFragment.class.getCanonicalName()));
			}
		});
		
		this.spf_iv_privacy_see_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens PrivacyPolicyFragment through the same holder activity.
				startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, PrivacyPolicyFragment.class.getCanonicalName()));
			}
		});
		
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves without agreeing, and no check state is saved.
		this.appbaseActivity.finish();
	}
	
	
	public void changeButtonState() {
		// Either tag at 1 disables the control, so it is enabled only when both are 0. Example:
		// terms 0 and privacy 1 give the disabled branch.
		if ((int) spf_iv_terms_check.getTag() == 1 || (int) spf_iv_privacy_check.getTag() == 1) {
			spf_ast_check_privacyAndPolicyTerms.setBackgroundColor(Color.parseColor("#c2e0fa"));
			spf_ast_check_privacyAndPolicyTerms.setEnabled(false);
			spf_ast_check_privacyAndPolicyTerms.setClickable(false);
		} else {
			spf_ast_check_privacyAndPolicyTerms.setBackgroundColor(Color.parseColor("#1da1f3"));
			spf_ast_check_privacyAndPolicyTerms.setEnabled(true);
			spf_ast_check_privacyAndPolicyTerms.setClickable(true);
		}
	}
	
	
	private void reqAgree() {
		// req. network
		this.showLoading(rootView);
		// PUT with no body to /user/setAgreement on the main domain, with the Authorization
		// header; start() sends it.
		Network.request.byPut(new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Hides loading before the base class handles the reply.
				hideLoading(rootView);
				return super.handleMessage(msg);
			}
			@Override
			public void res100s(@NonNull JsonObject res, @NonNull JsonArray err) {
			}
			@Override
			public void res200s(@NonNull JsonObject res, @NonNull JsonArray err) {
				// The flag is saved before navigation, so it stays set even if starting
				// HomeActivity throws, which is only logged.
				SP.instance.setAgree_signinPrivacy(appbaseActivity, true);
				try { startActivity(new Intent(appbaseActivity, HomeActivity.class)); }
				catch (Exception e) { LOG.e(e); }
				// Fade transition, then this activity closes and the home screen stays in front.
				appbaseActivity.overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_hold);
				appbaseActivity.finish();
			}
			@Override
			public void res300s(@NonNull JsonObject res, @NonNull JsonArray err) {
			}
			@Override
			public void res400s(@NonNull JsonObject res, @NonNull JsonArray err) {
				// A 400-range reply restarts the app.
				restartApp();
			}
			@Override
			public void res401(@NonNull JsonObject res, @NonNull JsonArray err) {
				// After re-signing in, reqAgree runs again and reads the Authorization header
				// afresh; the second runnable restarts the app instead.
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						reqAgree();
					}
				}, new Runnable() {
					@Override
					public void run() {
						restartApp();
					}
				});
			}
			@Override
			public void res406(@NonNull JsonObject res, @NonNull JsonArray err) {
			}
			@Override
			public void res499(@NonNull JsonObject res, @NonNull JsonArray err) {
			}
			@Override
			public void res500s(@NonNull JsonObject res, @NonNull JsonArray err) {
				// A 500-range reply also restarts the app.
				restartApp();
			}
			@Override
			public void res503(@NonNull JsonObject res, @NonNull JsonArray err) {
			}
			@Override
			public void res505(@NonNull JsonObject res, @NonNull JsonArray err) {
				// Passes the reply to the activity's forced-update handling.
				appbaseActivity.res505_forcedUpdate(res, err);
			}
		}, Api.getMainDomain() + "/user/setAgreement", null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}
	
}
