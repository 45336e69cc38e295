/*
 * Runs a three-step password reset against an Amazon Cognito user pool. Step 1 checks the email
 * and sends a forgot-password request. The handler's getResetCode stores the returned continuation
 * and shows step 2, where a six-character code is entered. Step 3 checks the new password and
 * submits it with the code through that stored continuation, so step 3 needs getResetCode to have
 * run first. Every outcome, from both the first request and the final submission, arrives at the
 * same sendEmailAuthNo_handler. The steps are child panels of one container, and only the current
 * one is made visible.
 */
package com.sv.svl.l.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.appbase.view.AutoSetText;

import io.realm.Realm;

public class MemberFindPasswordActivity extends AppbaseActivity {

	/**
	 * Null until getResetCode runs; step 3 reads it to submit the code and new password, and each
	 * resend replaces it.
	 */
	private ForgotPasswordContinuation forgotPasswordContinuation;

	/**
	 * Holds one child panel per step; hideAllSteps hides every child before a step shows its own.
	 */
	private LinearLayout mfpa_ll_step_outer;

	private AutoSetEdit mfps1_ase_signid;
	private AutoSetEdit mfps2_ase_auth;
	private AutoSetEdit mfps3_ase_new_password;
	private AutoSetEdit mfps3_ase_renew_password;
	private AutoSetText mfps3_tv_err;

	public static final int REQUEST_CODE = 7434;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_find_password_activity);

		defineHead();
		setHeadLeftImage(R.drawable.arrow_back_w);
		setHeadLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header right button submits step 3; it is hidden here and in steps 1 and 2, and
		// goStep3 alone makes it visible.
		setHeadRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick_check_forChangePassword(v);
			}
		});
		ahd_ll_right_btn.setVisibility(View.GONE);

		mfpa_ll_step_outer = findViewById(R.id.mfpa_ll_step_outer);

		mfps1_ase_signid = findViewById(R.id.mfps1_ase_signid);
		mfps2_ase_auth = findViewById(R.id.mfps2_ase_auth);
		mfps3_ase_new_password = findViewById(R.id.mfps3_ase_new_password);
		mfps3_ase_renew_password = findViewById(R.id.mfps3_ase_renew_password);
		mfps3_tv_err = findViewById(R.id.mfps3_tv_err);

		// REMOVE BUTTON FUNCTIONS
		{
			// Each remover clears only its own field.
			findViewById(R.id.mfps1_ll_signid_remover).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mfps1_ase_signid.setText("");
				}
			});

			findViewById(R.id.mfps2_ll_auth_remover).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mfps2_ase_auth.setText("");
				}
			});

			findViewById(R.id.mfps3_ll_new_password_remover).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mfps3_ase_new_password.setText("");
				}
			});

			findViewById(R.id.mfps3_ll_renew_password_remover).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mfps3_ase_renew_password.setText("");
				}
			});
		}

		// The listener fields are initialised during construction, before onCreate runs, so none
		// of them is null here.
		findViewById(R.id.mfps1_ast_check_forGoStep2).setOnClickListener(onClick_check_forGoStep2);
		findViewById(R.id.mfps2_ast_reqNewEmailAuthCode).setOnClickListener(onClick_reqNewEmailAuthCode);
		findViewById(R.id.mfps2_ast_checkAuth).setOnClickListener(onClick_checkAuth);
		findViewById(R.id.mfps3_ast_check_forChangePassword).setOnClickListener(onClick_check_forChangePassword);

		// FILTERING AUTH CODE
		{
			// Strips every character outside the allowed class on each edit and moves the cursor
			// to the end, e.g. "12-34" becomes "1234"; whitespace is in the class, so spaces stay.
			mfps2_ase_auth.addTextChangedListener(new TextWatcher() {
				private String str;
				private final String match = "[^가-힣xfe0-9a-zA-Z\\s]";

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The listener detaches before setText because setText would fire
					// afterTextChanged again and recurse; it reattaches afterwards.
					mfps2_ase_auth.removeTextChangedListener(this);
					str = s.toString();
					str = str.replaceAll(match, "");
					mfps2_ase_auth.setText(str);
					mfps2_ase_auth.setSelection(str.length());
					mfps2_ase_auth.addTextChangedListener(this);
				}
			});
		}

		// SIGN IN CHECKING
		{
			// Takes the first stored member flagged as signed in and copies it out of Realm,
			// because try-with-resources closes the Realm instance before it is used.
			MemberRealm currentMemberRealm = null;
			try (Realm realm = Realm.getDefaultInstance()) {
				MemberRealm memberRealmResult = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
				if (memberRealmResult != null) {
					currentMemberRealm = realm.copyFromRealm(memberRealmResult);
				}
			}

			// With no signed-in member the email field stays editable and gets the keyboard;
			// otherwise it is filled with the member's email, locked, and its remover is hidden.
			if (currentMemberRealm == null) {
				goStep1(true);

			} else {
				mfps1_ase_signid.setText(currentMemberRealm.getEmail());
				mfps1_ase_signid.setEnabled(false);
				findViewById(R.id.mfps1_ll_signid_remover).setVisibility(View.GONE);

				goStep1(false);
			}
		}
	}

	// ======================================================================================================================================================

	private void hideAllSteps() {
		for (int i = 0; i < mfpa_ll_step_outer.getChildCount(); ++i) {
			mfpa_ll_step_outer.getChildAt(i).setVisibility(View.GONE);
		}
	}

	// ======================================================================================================================================================
	// STEP 1
	// ======================================================================================================================================================

	private void goStep1(boolean isKeyBoard) {
		hideAllSteps();

		setHeadTitle(R.string.STAB0339);
		setHeadRightText(0);
		findViewById(R.id.mfps1_ll).setVisibility(View.VISIBLE);

		if (isKeyBoard) {
			showKeyboard(R.id.mfps1_ase_signid);
		}
		ahd_ll_right_btn.setVisibility(View.GONE);
	}

	/**
	 * Also called by the resend action with a null view; the view is never read. An empty field
	 * and a failed Patterns.EMAIL_ADDRESS check each show an overlay whose button sends focus back
	 * to the email field.
	 */
	public void onClick_check_forGoStep2(View v) {
		final String signid;
		{
			EditText ase_signid = findViewById(R.id.mfps1_ase_signid);
			signid = ase_signid.getText().toString();
		}

		if (signid.length() <= 0) {
			hideKeyboard();
			showOverlayButtonOne(R.string.SUEM0003, R.string.SUPR0007, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideOverlayButtonOne();
					showKeyboard(R.id.mfps1_ase_signid);
				}
			});
			return;
		}

		if (!android.util.Patterns.EMAIL_ADDRESS.matcher(signid).matches()) {
			hideKeyboard();
			showOverlayButtonOne(R.string.SUEM0004, R.string.SUPR0007, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideOverlayButtonOne();
					showKeyboard(R.id.mfps1_ase_signid);
				}
			});
			return;
		}

		hideKeyboard(R.id.mfps1_ase_signid);

		showLoading();
		{
			// cognitoUserPool is created lazily on first use and then reused for later requests,
			// including resends.
			if (cognitoUserPool == null) {
				cognitoUserPool = CognitoHelper.getCognitoUserPool(this);
			}
			cognitoUserPool.getUser(signid).forgotPasswordInBackground(sendEmailAuthNo_handler);
		}
	}

	/**
	 * Shared by the initial request and by continueTask from step 3; onSuccess means the new
	 * password was accepted, so the activity finishes with RESULT_OK.
	 */
	private ForgotPasswordHandler sendEmailAuthNo_handler = new ForgotPasswordHandler() {
		@Override
		public void onSuccess() {
			hideLoading();
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void getResetCode(ForgotPasswordContinuation continuation) {

			// Kept so step 3 can resume this same reset request.
			forgotPasswordContinuation = continuation;

			hideLoading();
			goStep2();

		}

		@Override
		public void onFailure(Exception exception) {
			hideLoading();

			LOG.e(exception);

			// Hitting the limit shows the network error. The current step stays as it is.
			if (exception instanceof LimitExceededException) {
				showNetworkError();
				return;
			} else

			if (exception instanceof CodeMismatchException) {
				goStep2();

				SRMapper.instance.set(findViewById(R.id.mfps2_ast_invalid_msg), R.string.SUEM0011);
			} else

			if (exception instanceof UserNotFoundException) {
				showOverlay(OVERLAY.NO_801301, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideOverlayButtonOne();
					}
				});
			} else

			if (exception instanceof AmazonClientException) {
				showNetworkError();
			}

		}
	};

	// ======================================================================================================================================================
	// STEP 2
	// ======================================================================================================================================================

	private void goStep2() {
		hideAllSteps();

		setHeadTitle(R.string.STAB0343);
		setHeadRightText(0);
		findViewById(R.id.mfps2_ll).setVisibility(View.VISIBLE);

		ahd_ll_right_btn.setVisibility(View.GONE);

		{
			final String signid;
			{
				EditText ase_signid = findViewById(R.id.mfps1_ase_signid);
				signid = ase_signid.getText().toString();
			}

			String raw = SRMapper.instance.getStringValue(this, R.string.SUEM0008, getString(R.string.SUEM0008));
			String replace = raw.replace("_value_", signid);

			Spannabler.instance.set(findViewById(R.id.mfps2_ast_desc), replace);
		}
	}

	// ======================================================================================================================================================

	public void onClick_checkAuth(View v) {
		// Checks only that the code has exactly six characters; the service checks the code itself
		// when step 3 calls continueTask. "12345" shows the invalid message and stays on step 2,
		// while "123456" moves to step 3.
		final String authCode = mfps2_ase_auth.getText().toString();

		if (6 != authCode.length()) {
			SRMapper.instance.set(findViewById(R.id.mfps2_ast_invalid_msg), R.string.SUEM0011);
			return;
		}

		goStep3();
	}

	// ======================================================================================================================================================

	private void goStep3() {
		hideAllSteps();

		setHeadTitle(R.string.STAB0345);
		setHeadRightText(R.string.STAB0081);
		findViewById(R.id.mfps3_ll).setVisibility(View.VISIBLE);

		showKeyboard(R.id.mfps3_ase_new_password);
		ahd_ll_right_btn.setVisibility(View.VISIBLE);
	}

	/**
	 * Both password fields lose the keyboard first, then the checks run in order: empty shows
	 * SUPW0003, shorter than six shows SUPW0004 (e.g. "abc12"), and a different confirmation shows
	 * SUPW0003 and focuses the confirm field.
	 */
	public void onClick_check_forChangePassword(View v) {
		final String password;

		password = mfps3_ase_new_password.getText().toString();

		hideKeyboard(mfps3_ase_new_password);
		hideKeyboard(mfps3_ase_renew_password);

		if (password.length() <= 0) {
			SRMapper.instance.set(mfps3_tv_err, R.string.SUPW0003);
			return;
		}

		if (password.length() < 6) {
			SRMapper.instance.set(mfps3_tv_err, R.string.SUPW0004);
			return;
		}

		if (!password.equals(mfps3_ase_renew_password.getText().toString())) {
			SRMapper.instance.set(mfps3_tv_err, R.string.SUPW0003);
			showKeyboard(mfps3_ase_renew_password);

			return;
		}

		// Clears any earlier error once every check has passed.
		mfps3_tv_err.setText("");

		{
			showLoading();

			// Submits off the UI thread. The result goes to sendEmailAuthNo_handler, which either
			// finishes the activity or returns to a step with an error.
			new Thread() {
				@Override
				public void run() {
					Log.e("test", "Map : forgotPasswordCallback getResetCode : " + forgotPasswordContinuation.getParameters().toString());

					forgotPasswordContinuation.setPassword(password);
					forgotPasswordContinuation.setVerificationCode(mfps2_ase_auth.getText().toString());
					forgotPasswordContinuation.continueTask();
				}
			}.start();
		}
	}

	// ======================================================================================================================================================

	private View.OnClickListener onClick_check_forGoStep2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// These wrapper fields let the public click methods be attached as listeners in
			// onCreate.
			onClick_check_forGoStep2(v);
		}
	};

	/**
	 * Clears the invalid message and the code, then repeats the step 1 request with the email
	 * still in the step 1 field. The new getResetCode call replaces the stored continuation and
	 * shows step 2 again.
	 */
	public void onClick_reqNewEmailAuthCode(View v) {
		((TextView) findViewById(R.id.mfps2_ast_invalid_msg)).setText("");
		((AutoSetEdit) findViewById(R.id.mfps2_ase_auth)).setText("");
		onClick_check_forGoStep2(null);
	}

	private View.OnClickListener onClick_reqNewEmailAuthCode = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClick_reqNewEmailAuthCode(v);
		}
	};

	private View.OnClickListener onClick_checkAuth = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClick_checkAuth(v);
		}
	};

	private View.OnClickListener onClick_check_forChangePassword = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClick_check_forChangePassword(v);
		}
	};

	// ======================================================================================================================================================

	@Override
	protected void onResume() {
		super.onResume();

		// On coming back while step 2 is showing, the keyboard reopens on the code field.
		if (findViewById(R.id.mfps2_ll).getVisibility() == View.VISIBLE) {
			showKeyboard(R.id.mfps2_ase_auth);
		}
	}
}
