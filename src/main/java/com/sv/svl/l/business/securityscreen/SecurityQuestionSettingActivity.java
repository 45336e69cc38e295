/*
 * Sets the security answer, a birth date, while lock security is being configured. A password and
 * a mode passed in by the caller are held in fields and handed back unchanged in the result. The
 * date picker is bounded to the last 150 years and starts at a preset date. On confirm the date is
 * checked and formatted, and a two-button overlay asks for confirmation. Only the second button
 * stores the answer in SP and finishes with RESULT_OK and the passed-through extras.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidbase.view.CustomDateSelector;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

import java.util.Calendar;

public class SecurityQuestionSettingActivity extends AppbaseActivity {
	private CustomDateSelector sqa_ds_birth;

	/**
	 * Stays empty when no extras arrive. An empty value decides whether the confirmation toast
	 * appears.
	 */
	private String EXTRA_SECURITY_PASSWORD = "";
	/**
	 * Defaults to swipe mode when the caller passes no mode. It is returned untouched in the
	 * result.
	 */
	private int		EXTRA_SECURITY_MODE = ConstLockScreen.SECURITY_MODE.swipe.NO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getIntent().getExtras() != null) {
			EXTRA_SECURITY_PASSWORD = getIntent().getExtras().getString(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_PASSWORD, "");
			EXTRA_SECURITY_MODE		= getIntent().getExtras().getInt(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, ConstLockScreen.SECURITY_MODE.swipe.NO);
			getIntent().getExtras().clear();

		}

		setContentView(R.layout.security_question_activity);
		defineHead();
		setHeadTitle(R.string.SVLB0037);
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
				int curYear = cal.get(Calendar.YEAR); // 현재년도

				// The same bounds that the recovery screens check, so a stored answer can always
				// pass their validation.
				if(year <= 0 || 150 <= (curYear - year))	return;
				if(month < 0 || 11 < month)					return;
				if(date < 1  || 31 < date)					return;

				// Final so the overlay's confirm listener can capture it. It uses the zero-padded
				// year-month-day form that both recovery screens rebuild and compare against.
				final String birth = new StringBuilder()
					.append(sqa_ds_birth.getYear()).append("-")
					.append(sqa_ds_birth.getMonth() + 1 < 10 ? "0" + (sqa_ds_birth.getMonth() + 1) : (sqa_ds_birth.getMonth() + 1)).append("-")
					.append(sqa_ds_birth.getDayOfMonth() < 10 ? "0" + sqa_ds_birth.getDayOfMonth() : sqa_ds_birth.getDayOfMonth()).toString();


				// The first listener only closes the overlay. The second one commits the answer.
				showOverlayButtonTwo(R.string.SVLB0053, R.string.SVLB0054, R.string.SUIN0006, R.string.SUIN0007
					, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideOverlayButtonTwo();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideOverlayButtonTwo();
							// This is the only place the answer is written, and it happens only
							// after the user confirms.
							SP.instance.setLockscreen_securityAnswer(getBaseContext(), birth);
							// The toast appears only when no password came in with the extras.
							if("".equals(EXTRA_SECURITY_PASSWORD))
								TOAST.show(SRMapper.instance.getStringValue(getBaseContext(), R.string.SVLB0039));
							// The caller gets back the same password and mode it sent, so it can
							// finish saving the lock settings after the answer is in place.
							setResult(RESULT_OK, new Intent().putExtra(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_PASSWORD ,EXTRA_SECURITY_PASSWORD).putExtra(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, EXTRA_SECURITY_MODE));
							finish();
						}
					});

			}
		});

		SRMapper.instance.set(findViewById(R.id.sqa_ast_title), R.string.SVLB0038);

		sqa_ds_birth = (CustomDateSelector)findViewById(R.id.sqa_ds_birth);

		Calendar cal = Calendar.getInstance();
		int cur_year = cal.get(Calendar.YEAR); // 현재년도
		// Dates after the current time cannot be picked.
		sqa_ds_birth.setMaxDate(cal.getTimeInMillis());
		// Moves the calendar to January 1 of the year 150 years back, which becomes the earliest
		// date the picker allows.
		cal.set(cur_year - 150, 0, 1);
		sqa_ds_birth.setMinDate(cal.getTimeInMillis());
		// Starts the picker 25 years before the current year, at month index 5 (June) and day 15,
		// with no change listener.
		sqa_ds_birth.init(cur_year - 25, 5, 15, null);
		// Stops the picker's child fields from taking focus, so values are changed only through
		// the picker's own controls.
		sqa_ds_birth.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);


	}
}
