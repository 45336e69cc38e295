/*
 * Lock screen settings menu with three rows: lock type, security question and background. Before
 * the security question screen opens, getSecurityMode reconciles the stored mode with the stored
 * code; a code-protected mode first sends the user through SecurityScreenInnerActivity, and only a
 * RESULT_OK with REQUEST_CODE then opens SecurityQuestionSettingActivity. Leaving the screen
 * starts or stops the lock screen and schedule services depending on whether the stored mode is
 * none.
 */
package com.sv.svl.l.business.lockscreensetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appcommon.common.Utiles;
import com.sv.svl.l.business.lockscreen.LockScreenService;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen.SECURITY_MODE;
import com.sv.svl.l.business.schedule.ScheduleRegistService;
import com.sv.svl.l.business.securityscreen.SecurityQuestionSettingActivity;
import com.sv.svl.l.business.securityscreen.SecurityScreenInnerActivity;

public class LockScreenSettingFragment extends AppbaseFragment {

	/**
	 * Request code for the unlock check that precedes the security question screen.
	 */
	static public int REQUEST_CODE = 1512;

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lock_screen_setting_fragment, null);
		// Without a signed-in member the host activity is closed and the inflated but unconfigured
		// view is returned.
		if(appbaseActivity.getSignedMember() == null){
			appbaseActivity.finish();
			return rootView;
		}
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAA0163, 0);
		initHeadDefaultEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appbaseActivity.finish();
			}
		}, null);

		rootView.findViewById(R.id.lssf_ast_lock_type).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(),LockScreenTypeActivity.class));
			}
		});
		rootView.findViewById(R.id.lssf_ast_securit_question).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int securityMode = getSecurityMode();
				// Modes above swipe (pattern, pin, password) require unlocking first; none and
				// swipe go straight to the question screen.
				if(securityMode > SECURITY_MODE.swipe.NO){
					startActivityForResult(new Intent(appbaseActivity, SecurityScreenInnerActivity.class).putExtra(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE,securityMode), REQUEST_CODE);
					return;
				}
				startActivity(new Intent(appbaseActivity, SecurityQuestionSettingActivity.class));


			}
		});
		rootView.findViewById(R.id.lssf_ast_change_background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(v.getContext(), GalleryActivity.class));
			}
		});
		return rootView;
	}
	@Override
	public void onBackPressed() {
		// A visible two-button overlay takes the back press and is hidden instead of the screen
		// closing.
		if(rootView.findViewById(R.id.aobtwt_ll).getVisibility() == View.VISIBLE){
			appbaseActivity.hideOverlayButtonTwo(rootView);
			return;
		}
		appbaseActivity.finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop: any stored mode other than none (0) starts both services, and none
		// stops them.
		if(SECURITY_MODE.none.NO != SP.instance.getLockscreen_securityMode(appbaseActivity)) {
			Utiles.startLockScreenService(appbaseActivity);
			Utiles.startScheduleRegistService(appbaseActivity);
		}else {
			appbaseActivity.stopService(new Intent(appbaseActivity, LockScreenService.class));
			appbaseActivity.stopService(new Intent(appbaseActivity, ScheduleRegistService.class));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
			startActivity(new Intent(appbaseActivity, SecurityQuestionSettingActivity.class));
		}
	}
	/**
	 * Returns the stored mode after repairing mismatches with the stored code: none or swipe with
	 * a leftover code clears the code, and pattern, pin or password with an empty code is
	 * downgraded to swipe. Example: a stored 3 (pin) with code "" writes swipe and returns 1, so
	 * the caller skips the unlock step.
	 */
	private int getSecurityMode(){
		int securityMode = SP.instance.getLockscreen_securityMode(appbaseActivity);
		if(securityMode == SECURITY_MODE.none.NO){
			if(!"".equals(SP.instance.getLockscreen_securityCode(appbaseActivity))){
				SP.instance.setLockscreen_securityCode(appbaseActivity , "");
				SP.instance.setLockscreen_securityMode(appbaseActivity , SECURITY_MODE.none.NO);

			}
		}else if (securityMode == SECURITY_MODE.swipe.NO){
			if(!"".equals(SP.instance.getLockscreen_securityCode(appbaseActivity))){
				SP.instance.setLockscreen_securityCode(appbaseActivity , "");
				SP.instance.setLockscreen_securityMode(appbaseActivity , SECURITY_MODE.swipe.NO);

			}
		}else {
			if("".equals(SP.instance.getLockscreen_securityCode(appbaseActivity))){
				SP.instance.setLockscreen_securityCode(appbaseActivity , "");
				SP.instance.setLockscreen_securityMode(appbaseActivity , SECURITY_MODE.swipe.NO);

				return SECURITY_MODE.swipe.NO;

			}
		}
		return securityMode;
	}
}
