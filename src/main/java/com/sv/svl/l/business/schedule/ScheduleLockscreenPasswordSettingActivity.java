/*
 * Lets the user turn on a four-digit schedule lock-screen password, entered one digit per box, and
 * saves it through SP. The panel with the four EditText boxes starts hidden. The switch shows the
 * panel, empties the boxes and clears any stored password. Text watchers and key listeners chain
 * the boxes: focus moves forward as each box fills and back on delete. Every text change calls
 * checkPassword to recolor the continue button. Continue rejects the input unless all four boxes
 * hold one character. Otherwise it stores their concatenation and, when the activity was launched
 * with the member-confirm flag, opens the schedule fragment in lock-screen mode before finishing.
 */
package com.sv.svl.l.business.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.LockbaseActivity;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.member.MemberConfirmPasswordFragment;

public class ScheduleLockscreenPasswordSettingActivity extends LockbaseActivity
{
	/**
	 * First of four single-character boxes; the stored password is their text joined in order from
	 * box 1 to box 4.
	 */
	private EditText password1;
	private EditText password2;
	private EditText password3;
	private EditText password4;
	/**
	 * Holds the four boxes; it is hidden in onCreate and shown only while the switch is checked.
	 */
	private LinearLayout passwordPanel;
	/**
	 * checkPassword sets its text color to show whether all four boxes are filled; it stays
	 * clickable either way, and onClick_continue repeats the check.
	 */
	private TextView continueBtn;

	/**
	 * Each listener field forwards the click to the public method of the same name further down.
	 */
	private View.OnClickListener onLockscreenSwitchClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onLockscreenSwitchClick(v);
		}
	};

	private View.OnClickListener onClick_cancel = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onClick_cancel(v);
		}
	};

	private View.OnClickListener onClick_continue = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onClick_continue(v);
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initLockLayout(R.layout.schedule_lockscreen_password_setting_activity);
		paddingStatusAndNavigationBar(R.id.fl_main);

		defineHead();
		setHeadLeftImage(R.drawable.arrow_back_w);
		setHeadTitle(R.string.STAB0114);
		// The back arrow hides the keyboard before finishing, the same as cancel and
		// onLockBackPressed.
		setHeadLeftEvent(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideKeyboard();

				finish();
			}
		});

		continueBtn = wrapperRootView.findViewById(R.id.home_alarm_continue_btn);
		continueBtn.setOnClickListener(onClick_continue);


		passwordPanel = wrapperRootView.findViewById(R.id.home_alarm_lockscreen_paswword_panel);
		// Stays hidden until the switch is turned on.
		passwordPanel.setVisibility(View.GONE);

		password1 = wrapperRootView.findViewById(R.id.home_alarm_lockscreen_password1);
		password2 = wrapperRootView.findViewById(R.id.home_alarm_lockscreen_password2);
		password3 = wrapperRootView.findViewById(R.id.home_alarm_lockscreen_password3);
		password4 = wrapperRootView.findViewById(R.id.home_alarm_lockscreen_password4);

		password1.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Exactly one character shows this box's indicator image and moves focus to the
				// next box; any other length, including zero, hides the image.
				if (1 == password1.getText().length())
				{
					wrapperRootView.findViewById(R.id.iv_password_1).setVisibility(View.VISIBLE);

					password2.requestFocus();
				}
				else
					wrapperRootView.findViewById(R.id.iv_password_1).setVisibility(View.GONE);

				// Runs on every change, so the continue button color always follows the current
				// box contents.
				checkPassword();
			}
		});
		password2.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (1 == password2.getText().length())
				{
					wrapperRootView.findViewById(R.id.iv_password_2).setVisibility(View.VISIBLE);
					password3.requestFocus();
				}
				else
					wrapperRootView.findViewById(R.id.iv_password_2).setVisibility(View.GONE);

				checkPassword();
			}
		});
		password3.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (1 == password3.getText().length())
				{
					wrapperRootView.findViewById(R.id.iv_password_3).setVisibility(View.VISIBLE);
					password4.requestFocus();
				}
				else
					wrapperRootView.findViewById(R.id.iv_password_3).setVisibility(View.GONE);

				checkPassword();
			}
		});
		password4.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The last box has no next box, so it only toggles its indicator image.
				if (1 == password4.getText().length())
					wrapperRootView.findViewById(R.id.iv_password_4).setVisibility(View.VISIBLE);
				else
					wrapperRootView.findViewById(R.id.iv_password_4).setVisibility(View.GONE);

				checkPassword();
			}
		});

		// 숫자 입력 시 다음 칸으로, 백스페이스 눌러서 전 객체로 이동
		password1.setOnKeyListener(new View.OnKeyListener()
		{
			// Acts when a key goes down in a box that already holds a character. The key is mapped
			// to a digit, which is written into the next box if that box is empty, and focus moves
			// there; e.g. box 1 holds "5", pressing 7 puts "7" into box 2. Returning false lets
			// the EditText also handle the key.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN && 1 == password1.getText().length())
				{
					String value = getKeyCodeValue(keyCode);

					// Keys with no digit mapping give "" and are ignored here.
					if (!"".equals(value) && password2.getText().toString().length() <= 0)
					{
						password2.setText(value);
						password2.requestFocus();
					}
				}

				return false;
			}
		});

		password2.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Delete in an already empty box moves focus to the previous box; delete in a
				// filled box is left to the EditText to erase its character.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL)
				{
					if ("".equals(password2.getText().toString()) || password2.length() <= 0)
						password1.requestFocus();
				}
				else if (event.getAction() == KeyEvent.ACTION_DOWN && 1 == password2.getText().length())
				{
					String value = getKeyCodeValue(keyCode);

					if (!"".equals(value) && password3.getText().toString().length() <= 0)
					{
						password3.setText(value);
						password3.requestFocus();
					}
				}

				return false;
			}
		});

		password3.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL)
				{
					if ("".equals(password3.getText().toString()) || password3.length() <= 0)
						password2.requestFocus();
				}
				else if (event.getAction() == KeyEvent.ACTION_DOWN && 1 == password3.getText().length())
				{
					String value = getKeyCodeValue(keyCode);

					if (!"".equals(value) && password4.getText().toString().length() <= 0)
					{
						password4.setText(value);
						password4.requestFocus();
					}
				}

				return false;
			}
		});

		password4.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Box 4 handles only delete, since there is no box after it to pass digits to.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL)
				{
					if ("".equals(password4.getText().toString()) || password4.length() <= 0)
						password3.requestFocus();
				}
				return false;
			}
		});

		wrapperRootView.findViewById(R.id.home_alarm_lockscreen_paswword_switch).setOnClickListener(onLockscreenSwitchClick);
		wrapperRootView.findViewById(R.id.slpsa_ast_cancel).setOnClickListener(onClick_cancel);
	}

	/**
	 * Clears the stored password before looking at the new state. Turning the switch off therefore
	 * removes the saved password, and turning it on leaves it empty until continue stores new
	 * digits.
	 */
	public void onLockscreenSwitchClick(View v)
	{
		Switch tv = (Switch) v;

		SP.instance.setLockScreen_schedulePassowrd(this, "");

		if (tv.isChecked())
		{
			passwordPanel.setVisibility(View.VISIBLE);

			// Emptying the boxes fires their watchers, which hide the indicator images and recolor
			// the continue button.
			password1.setText("");
			password2.setText("");
			password3.setText("");
			password4.setText("");


			showKeyboard(password1);
		}
		else
		{
			hideKeyboard();

			passwordPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when every box holds exactly one character; the continue text is set black
	 * in that case and to the parsed hex color otherwise. Any exception is logged and gives false.
	 */
	private boolean checkPassword()
	{
		try
		{
			if (
					1 == password1.getText().length()
							&&
							1 == password2.getText().length()
							&&
							1 == password3.getText().length()
							&&
							1 == password4.getText().length())
			{
				continueBtn.setTextColor(Color.BLACK);

				return true;
			}
			else
				continueBtn.setTextColor(Color.parseColor("#8D8D8D"));
		}
		catch (Exception e)
		{
			LOG.w(e);
		}

		return false;
	}

	public void onClick_cancel(View view)
	{
		hideKeyboard();

		finish();
	}


	public void onClick_continue(View view)
	{
		// Stops with a toast if any box does not hold exactly one character.
		if (!checkPassword())
		{
			TOAST.show(SRMapper.instance.getStringValue(this, R.string.STAB0117));

			return;
		}

		hideKeyboard();

		String pwd1 = password1.getText().toString();
		String pwd2 = password2.getText().toString();
		String pwd3 = password3.getText().toString();
		String pwd4 = password4.getText().toString();
		// Digits are joined in box order, e.g. "1", "2", "3", "4" give "1234".
		String password = pwd1 + pwd2 + pwd3 + pwd4;

		SP.instance.setLockScreen_schedulePassowrd(this, password);

		//MemberConfirmPasswordFragment 에서 왔을때,스케줄 스크린으로 이동시킨다.

		if(getIntent().getBooleanExtra(MemberConfirmPasswordFragment.class.getCanonicalName(),false) == true)
		{
			// The flag is read from the launching intent under MemberConfirmPasswordFragment's
			// canonical name and defaults to false; when it is true, the holder activity is
			// started with ScheduleFragment as the target and lock-screen mode on.
			Intent fragmentIntent = new Intent().setClass(this,FragmentHolderActivity.class);
			fragmentIntent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,ScheduleFragment.class.getCanonicalName());
			fragmentIntent.putExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE,true);

			startActivity(fragmentIntent);
		}

		// Finishes whether or not the schedule screen was started.
		finish();
	}

	@Override
	public void onLockBackPressed()
	{
		hideKeyboard();

		finish();
	}

	/**
	 * Maps top-row and numeric keypad digit key codes to the matching digit string; every other
	 * key code gives "", which the key listeners treat as no digit.
	 */
	private String getKeyCodeValue(int keycode)
	{

		switch (keycode)
		{
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_NUMPAD_0:
			{
				return "0";
			}
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_NUMPAD_1:
			{
				return "1";
			}
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_NUMPAD_2:
			{
				return "2";
			}
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_NUMPAD_3:
			{
				return "3";
			}

			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_NUMPAD_4:
			{
				return "4";
			}
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_NUMPAD_5:
			{
				return "5";
			}
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_NUMPAD_6:
			{
				return "6";
			}
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_NUMPAD_7:
			{
				return "7";
			}
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_NUMPAD_8:
			{
				return "8";
			}
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_NUMPAD_9:
			{
				return "9";
			}
		}

		return "";
	}
}
