/*
 * Lock-screen version of the birth-date recovery check. It runs over the lock screen through
 * LockbaseActivity and inflates its layout with initLockLayout, so every view lookup goes through
 * wrapperRootView rather than the activity's own content. On confirm it applies the same range
 * checks and the same year-month-day formatting as the in-app screen. A wrong answer briefly shows
 * the error label. A correct one resets the security mode to swipe, clears the stored code and
 * answer, and returns RESULT_OK.
 */
package com.sv.svl.l.business.securityscreen;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import androidbase.view.CustomDateSelector;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.LockbaseActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

import java.util.Calendar;

public class SecurityQuestionLockScreenActivity extends LockbaseActivity {
	private CustomDateSelector sqa_ds_birth;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to run before any wrapperRootView lookup, because it builds the tree those lookups
		// search.
		initLockLayout(R.layout.security_question_activity);
		// Pads the main container so the content sits clear of the status and navigation bars.
		paddingStatusAndNavigationBar(R.id.rl_main);
		defineHead();
		setHeadTitle(R.string.SVLB0040);
		setHeadLeftImage(R.drawable.arrow_back_w);
		setHeadLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setHeadRightText(R.string.STAB0081);
		setHeadRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year	= sqa_ds_birth.getYear();
				int month	= sqa_ds_birth.getMonth();
				int date	= sqa_ds_birth.getDayOfMonth();

				Calendar cal = Calendar.getInstance();
				int curYear	 = cal.get(Calendar.YEAR); // 현재년도

				// These checks match the in-app recovery screen: the year must be positive and
				// less than 150 years back, the month index 0 to 11, and the day 1 to 31. Any
				// failure just ignores the tap.
				if(year <= 0 || 150 <= (curYear - year))	return;
				if(month < 0 || 11 < month) 				return;
				if(date < 1	 || 31 < date)					return;

				// Uses the zero-padded year-month-day form, so month index 0 with day 3 ends in
				// "-01-03", which is the format stored when the answer was set.
				String ans = new StringBuilder()
					.append(sqa_ds_birth.getYear()).append("-")
					.append(sqa_ds_birth.getMonth() + 1 < 10 ? "0" + (sqa_ds_birth.getMonth() + 1) : (sqa_ds_birth.getMonth() + 1)).append("-")
					.append(sqa_ds_birth.getDayOfMonth() < 10 ? "0" + sqa_ds_birth.getDayOfMonth() : sqa_ds_birth.getDayOfMonth()).toString();
				// An answer that has been cleared or never set is compared like any other string,
				// so a picked date cannot match it.
				String current = SP.instance.getLockscreen_securityAnswer(getBaseContext());
				// 일치하지 않으면 틀렸다고 표시한다.
				if(!ans.equals(current)) {
					TOAST.show(SRMapper.instance.getStringValue(getBaseContext(), R.string.SVLB0042));
					// The label lives inside wrapperRootView, so the activity's own findViewById
					// would not reach it.
					wrapperRootView.findViewById(R.id.sqa_tv_err).setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							wrapperRootView.findViewById(R.id.sqa_tv_err).setVisibility(View.INVISIBLE);
						}
					}, 1000);
				}
				else {
					// Switching to swipe mode and blanking the code and answer turns off the lock
					// security completely.
					SP.instance.setLockscreen_securityMode(getBaseContext(), ConstLockScreen.SECURITY_MODE.swipe.NO);
					SP.instance.setLockscreen_securityCode(getBaseContext(), "");
					SP.instance.setLockscreen_securityAnswer(getBaseContext(), "");

					TOAST.show(SRMapper.instance.getStringValue(getBaseContext(), R.string.SVLB0041));
					// Whichever screen started this one is told that the security was removed.
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		// Must be assigned before the confirm button can be tapped, because the click handler
		// reads it without a null check.
		sqa_ds_birth			= (CustomDateSelector) wrapperRootView.findViewById(R.id.sqa_ds_birth);

		SRMapper.instance.set(wrapperRootView.findViewById(R.id.sqa_ast_title), R.string.SVLB0043);
	}

	/**
	 * Back on the lock screen only closes this question screen.
	 */
	@Override
	public void onLockBackPressed() {
		finish();
	}
}
