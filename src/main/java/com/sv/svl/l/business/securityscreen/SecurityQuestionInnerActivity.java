/*
 * Recovers from a forgotten lock code from inside the app by checking a birth date against the
 * stored security answer. The confirm button reads the picker and rejects out-of-range values
 * without feedback. It formats the date as year-month-day and compares it to the value in SP. On a
 * mismatch it shows a toast and an error label for one second. On a match it turns security off by
 * resetting the mode to swipe and blanking the code and answer, then returns RESULT_OK.
 */
package com.sv.svl.l.business.securityscreen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidbase.view.CustomDateSelector;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

import java.util.Calendar;

public class SecurityQuestionInnerActivity extends AppbaseActivity {
	/**
	 * Assigned near the end of onCreate, after the listeners are set up; it is only read when the
	 * confirm button is tapped.
	 */
	private CustomDateSelector	sqa_ds_birth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_question_activity);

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
				int year = sqa_ds_birth.getYear();
				int month = sqa_ds_birth.getMonth();
				int date  = sqa_ds_birth.getDayOfMonth();
				Calendar cal = Calendar.getInstance();
				int curYear = cal.get(Calendar.YEAR); // 현재년도

				// Years of zero or less are rejected, as are years 150 or more before the current
				// year, which is the same lower bound the setting screen puts on its picker.
				if(year <= 0 || 150 <= (curYear - year))	return;
				// The picker month is zero-based, as in Calendar, so only 0 to 11 is accepted.
				if(month < 0 || 11 < month)					return;
				// Only the 1 to 31 range is checked, not whether the day exists in that month.
				if(date < 1  || 31 < date)					return;

				// The month is shifted to one-based and single digits get a leading zero, so month
				// index 4 and day 7 give "...-05-07". The string must match exactly what the
				// setting screen stored.
				String ans = new StringBuilder()
					.append(sqa_ds_birth.getYear()).append("-")
					.append(sqa_ds_birth.getMonth() + 1 < 10 ? "0" + (sqa_ds_birth.getMonth() + 1) : (sqa_ds_birth.getMonth() + 1)).append("-")
					.append(sqa_ds_birth.getDayOfMonth() < 10 ? "0" + sqa_ds_birth.getDayOfMonth() : sqa_ds_birth.getDayOfMonth()).toString();
				String current = SP.instance.getLockscreen_securityAnswer(getBaseContext());
				// 일치하지 않으면 틀렸다고 표시한다.
				if(!ans.equals(current)) {
					TOAST.show(SRMapper.instance.getStringValue(getBaseContext(), R.string.SVLB0042));
					findViewById(R.id.sqa_tv_err).setVisibility(View.VISIBLE);
					// The Handler posts to this thread's looper and hides the error label again
					// after 1000 ms.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							findViewById(R.id.sqa_tv_err).setVisibility(View.INVISIBLE);
						}
					}, 1000);

				} else {
					// Clearing the code and the answer along with the mode leaves no old secret
					// behind for a later setup.
					SP.instance.setLockscreen_securityMode(getBaseContext(), ConstLockScreen.SECURITY_MODE.swipe.NO);
					SP.instance.setLockscreen_securityCode(getBaseContext(), "");
					SP.instance.setLockscreen_securityAnswer(getBaseContext(), "");
					TOAST.show(SRMapper.instance.getStringValue(getBaseContext(), R.string.SVLB0041));
					// SecurityScreenInnerActivity finishes itself only when it receives RESULT_OK
					// from here.
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		sqa_ds_birth = (CustomDateSelector)findViewById(R.id.sqa_ds_birth);

		SRMapper.instance.set(findViewById(R.id.sqa_ast_title), R.string.SVLB0043);
	}
}
