/*
 * Gates the schedule screen behind a four-digit code that can be entered over the lock screen.
 * Each digit sits in its own EditText. Text watchers show a filled marker and move focus forward.
 * Key listeners carry extra digits forward and step back on delete. checkPassword runs after every
 * edit to recolor the continue label, and again on continue, where the joined digits are compared
 * with the code read through SP. A match opens FragmentHolderActivity on ScheduleFragment. The
 * find-password link opens it on MemberConfirmPasswordFragment instead, and both paths finish this
 * activity.
 */
package com.sv.svl.l.business.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.member.MemberConfirmPasswordFragment;

public class SchedulePasswordConfirmActivity extends AppbaseActivity {

	/**
	 * The four single-digit boxes, in entry order; their texts are joined 1 to 4 to form the
	 * entered code.
	 */
	private EditText password1;
	private EditText password2;
	private EditText password3;
	private EditText password4;
	/**
	 * Continue label; checkPassword sets its color to black when all four boxes are filled and to
	 * grey otherwise.
	 */
	private TextView continueBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown on top of the lock screen
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.schedule_password_confirm_activity);

		defineHead();
		setHeadTitle(R.string.STAB0123);
		setHeadLeftImage(R.drawable.cancel_g);
		// The header's left icon only finishes the activity and does not hide the keyboard the way
		// onClick_cancel does.
		setHeadLeftEvent(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		continueBtn = (TextView) findViewById(R.id.home_alarm_continue_btn);
		continueBtn.setOnClickListener(onClick_continue);

		password1 = (EditText) findViewById(R.id.home_alarm_lockscreen_password1);
		password2 = (EditText) findViewById(R.id.home_alarm_lockscreen_password2);
		password3 = (EditText) findViewById(R.id.home_alarm_lockscreen_password3);
		password4 = (EditText) findViewById(R.id.home_alarm_lockscreen_password4);

		// When the first box holds exactly one character, its marker image is shown and focus
		// moves to the second box. Any other length, such as 0 after a delete, hides the marker
		// and leaves focus where it is.
		password1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
										  int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2,
									  int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (1 == password1.getText().length()) {
					findViewById(R.id.iv_password_1).setVisibility(View.VISIBLE);
					password2.requestFocus();
				} else {
					findViewById(R.id.iv_password_1).setVisibility(View.GONE);
				}

				checkPassword();
			}
		});

		password2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
										  int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2,
									  int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

				if (1 == password2.getText().length()) {
					findViewById(R.id.iv_password_2).setVisibility(View.VISIBLE);
					password3.requestFocus();
				} else {
					findViewById(R.id.iv_password_2).setVisibility(View.GONE);
				}

				checkPassword();
			}
		});

		password3.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
										  int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2,
									  int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (1 == password3.getText().length()) {
					findViewById(R.id.iv_password_3).setVisibility(View.VISIBLE);
					password4.requestFocus();
				} else {
					findViewById(R.id.iv_password_3).setVisibility(View.GONE);
				}

				checkPassword();
			}


		});

		// The last box has no next box, so this watcher only toggles the marker and rechecks.
		password4.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
										  int i2, int i3) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2,
									  int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (1 == password4.getText().length()) {
					findViewById(R.id.iv_password_4).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.iv_password_4).setVisibility(View.GONE);
				}

				checkPassword();
			}
		});

		// Runs before the box handles the key, and returning false still lets the EditText process
		// it. If this box is already full and a digit key is pressed, the digit goes into the
		// second box, but only when that box is empty, and focus moves there. Example: box 1 holds
		// 5 and the user presses 7, so box 2 becomes 7 and gains focus.
		password1.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					if (1 == password1.getText().length()) {
						String value = getKeyCodeValue(i);
						if (!"".equals(value)) {
							if (password2.getText().toString().length() <= 0) {
								password2.setText(value);
								password2.requestFocus();
							}
						}
					}
				}
				return false;
			}
		});

		// Delete on an already empty box moves focus back one box, so erasing can continue across
		// boxes. Any other key-down follows the same carry-forward rule as the first box.
		password2.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DEL == i) {
					if ("".equals(password2.getText().toString()) || password2.length() <= 0) {
						password1.requestFocus();
					}
				} else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					if (1 == password2.getText().length()) {
						String value = getKeyCodeValue(i);
						if (!"".equals(value)) {
							if (password3.getText().toString().length() <= 0) {
								password3.setText(value);
								password3.requestFocus();
							}
						}
					}
				}
				return false;
			}
		});

		password3.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DEL == i) {
					if ("".equals(password3.getText().toString()) || password3.length() <= 0) {
						password2.requestFocus();
					}
				} else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					if (1 == password3.getText().length()) {
						String value = getKeyCodeValue(i);
						if (!"".equals(value)) {
							if (password4.getText().toString().length() <= 0) {
								password4.setText(value);
								password4.requestFocus();
							}
						}
					}
				}
				return false;
			}
		});

		// Only delete needs handling here, because there is no fifth box to carry a digit into.
		password4.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DEL == i) {
					if ("".equals(password4.getText().toString()) || password4.length() <= 0) {
						password3.requestFocus();
					}
				}
				return false;
			}
		});

		findViewById(R.id.spca_ast_findPassword).setOnClickListener(onClick_findPassword);

		findViewById(R.id.spca_ast_cancel).setOnClickListener(onClick_cancel);

		findViewById(R.id.spca_ast_findPassword).setOnClickListener(onClick_findPassword);

	}

	/**
	 * These listener fields delegate to the public methods of the same name. Being field
	 * initializers, they are assigned before onCreate runs, so setOnClickListener receives a built
	 * listener.
	 */
	private View.OnClickListener onClick_cancel = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onClick_cancel(view);
		}
	};

	private View.OnClickListener onClick_continue = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onClick_continue(view);
		}
	};

	private View.OnClickListener onClick_findPassword = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onClick_findPassword(view);
		}
	};

	/**
	 * Returns true only when every box holds exactly one character, and recolors the continue
	 * label as a side effect. Any exception while reading the views is logged and counts as
	 * incomplete input.
	 */
	private boolean checkPassword() {
		try{
			if (1 == password1.getText().length()
					&& 1 == password2.getText().length()
					&& 1 == password3.getText().length()
					&& 1 == password4.getText().length()) {
				continueBtn.setTextColor(Color.BLACK);
				return true;
			} else {
				continueBtn.setTextColor(Color.parseColor("#8D8D8D"));
			}

			return false;
		}catch(Exception e){
			LOG.w(e);
		}

		return false;
	}

	public void onClick_cancel(View view) {
		hideKeyboard();

		finish();
	}

	public void onClick_continue(View view) {
		// Incomplete input shows a toast and returns before any comparison with the stored code.
		if (!checkPassword()) {
			TOAST.show(SRMapper.instance.getStringValue(this, R.string.STAB0117));
			return;
		} else {
			// Boxes are read in order, so digits 1, 2, 3, 4 give "1234", which must equal the
			// stored schedule code exactly.
			String input = password1.getText().toString()
					+ password2.getText().toString()
					+ password3.getText().toString()
					+ password4.getText().toString();

			if (!input.equals(SP.instance.getLockScreen_schedulePassowrd(this))) {

				// On mismatch, an overlay is shown whose button only hides it; the boxes keep what
				// was typed.
				showOverlay(OVERLAY.NO_801108, new View.OnClickListener() {
					public void onClick(View v) {
						hideOverlayButtonOne();
					}
				});
				return;
			}

			// On a match, the lock-screen mode flag this activity received is passed on,
			// defaulting to true when absent. The activity then finishes, so going back does not
			// land on the code prompt again.
			hideKeyboard();

			// 일정
			startActivity(new Intent().setClass(this, FragmentHolderActivity.class)
					.putExtra(
							FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
							ScheduleFragment.class.getCanonicalName())
					.putExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE,
							getIntent().getBooleanExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE, true)));

			finish();
		}

	}

	public void onClick_findPassword(View view) {
		hideKeyboard();

		// The SCHEDULE call type is sent under the fragment's canonical class name as the extra
		// key, together with the same lock-screen flag, which defaults to true.
		startActivity(new Intent()
				.setClass(this, FragmentHolderActivity.class)
				.putExtra(MemberConfirmPasswordFragment.class.getCanonicalName(),
						MemberConfirmPasswordFragment.CONFIRM_PASSWORD_CALL_TYPE.SCHEDULE.name())
				.putExtra(
						FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
						MemberConfirmPasswordFragment.class
								.getCanonicalName())
				.putExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE,
						getIntent().getBooleanExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE, true))

		);

		finish();

	}

	// Maps numpad (144-153) and top-row digit key codes to their digit
	private String getKeyCodeValue(int keyCode) {
		// Any non-digit key yields an empty string, which the key listeners check so that nothing
		// is carried into the next box.
		if (144 == keyCode || KeyEvent.KEYCODE_0 == keyCode) {
			return "0";
		} else if (145 == keyCode || KeyEvent.KEYCODE_1 == keyCode) {
			return "1";
		} else if (146 == keyCode || KeyEvent.KEYCODE_2 == keyCode) {
			return "2";
		} else if (147 == keyCode || KeyEvent.KEYCODE_3 == keyCode) {
			return "3";
		} else if (148 == keyCode || KeyEvent.KEYCODE_4 == keyCode) {
			return "4";
		} else if (149 == keyCode || KeyEvent.KEYCODE_5 == keyCode) {
			return "5";
		} else if (150 == keyCode || KeyEvent.KEYCODE_6 == keyCode) {
			return "6";
		} else if (151 == keyCode || KeyEvent.KEYCODE_7 == keyCode) {
			return "7";
		} else if (152 == keyCode || KeyEvent.KEYCODE_8 == keyCode) {
			return "8";
		} else if (153 == keyCode || KeyEvent.KEYCODE_9 == keyCode) {
			return "9";
		} else {
			return "";
		}
	}

}
