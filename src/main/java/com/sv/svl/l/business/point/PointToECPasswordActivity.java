/*
 * Asks the user to re-enter their password before converting points to EC. The header's right
 * button runs reqCognito, which signs the current Cognito user out and requests a new session. The
 * authentication handler supplies the typed password with extra validation data, and only a
 * successful authentication leads to reqPointToEC, which sends the ser_no of the PointToECDT
 * passed in the intent. A successful conversion sets RESULT_OK and finishes; authentication
 * failures show an overlay or toast chosen by exception type, and the activity stays open.
 */
package com.sv.svl.l.business.point;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.appbase.view.AutoSetEdit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PointToECPasswordActivity extends AppbaseActivity {
	public static int REQUEST_CODE = 14090;
	////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////

	private PointToECDT pointToECDT;

	/////////////////////////////////////////////////////////////////////////////////////////////////

	private int pk_value = -1;
	private LinearLayout etppa_ase_password_remover;
	private AutoSetEdit etppa_ase_password;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_to_ec_password_activity);

		///////////////////////////////////////////////////////////////////////////////////////////////

		etppa_ase_password_remover = (LinearLayout) findViewById(R.id.etppa_ase_password_remover);
		etppa_ase_password = (AutoSetEdit) findViewById(R.id.etppa_ase_password);
		// The clear button is visible only while the password field holds text; its click handler
		// below empties the field.
		etppa_ase_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().length() > 0) {
					etppa_ase_password_remover.setVisibility(View.VISIBLE);
				} else {
					etppa_ase_password_remover.setVisibility(View.GONE);
				}
			}
		});

		///////////////////////////////////////////////////////////////////////////////////////////////

		defineHead();
		setHeadLeftImage(R.drawable.arrow_back_w);
		setHeadLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeadTitle(R.string.STAB0237);
		setHeadRightText(R.string.SUPR0004);
		setHeadRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right header button is the submit action, and it verifies the password
				// before any conversion request is made.
				reqCognito();
			}
		});

		etppa_ase_password_remover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etppa_ase_password.setText("");
			}
		});

		// The item to convert arrives as a Serializable extra keyed by PointToECDT's canonical
		// class name. Without it the screen closes, since reqPointToEC needs its ser_no.
		pointToECDT = (PointToECDT) getIntent().getSerializableExtra(PointToECDT.class.getCanonicalName());

		if (null == pointToECDT) {
			finish();
		}
	}

	private void reqCognito() {
		hideKeyboard();
		// Connectivity is checked before showLoading, so an offline tap shows the network error
		// without a loading indicator.
		if (!NetworkConnectChecker.instance.isNetworkEnable(this, 0)) {
			showNetworkError();
			return;
		}
		showLoading();

		CognitoUserPool userPool = CognitoHelper.getCognitoUserPool(PointToECPasswordActivity.this);
		// 기존 세션을 로그아웃한 뒤 비밀번호로 다시 인증한다.
		userPool.getUser(getSignedMember().getEmail()).signOut();
		// The session request reports back through authenticationHandler; with the user signed
		// out, getAuthenticationDetails supplies the password.
		userPool.getUser(getSignedMember().getEmail()).getSessionInBackground(authenticationHandler);
	}

	/**
	 * Only onSuccess leads to reqPointToEC. onFailure hides the loading indicator and picks a
	 * message by exception type, while getMFACode and authenticationChallenge only log.
	 */
	private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
		@Override
		public void onSuccess(CognitoUserSession _cognitoUserSession, CognitoDevice _device) {
			LOG.e("authenticationHandler onSuccess [" + Locale.US + "] [" + Locale.KOREA + "] [" + Locale.KOREAN + "]"
							+ " \r\n _cognitoUserSession : " + (null == _cognitoUserSession ? "null" : _cognitoUserSession.toString())
							+ " \r\n _device : " + (null == _device ? "null" : _device.toString())
			);
			reqPointToEC();
		}

		@Override
		public void getAuthenticationDetails(AuthenticationContinuation _authenticationContinuation, String _username) {
			// The push token comes from Firebase, falling back to the value stored in SP when
			// Firebase returns null or an empty string.
			String fireBaseToken = FirebaseInstanceId.getInstance().getToken();
			if (null == fireBaseToken || "".equals(fireBaseToken)) {
				fireBaseToken = SP.instance.getFirebaseToken(PointToECPasswordActivity.this);
			}

			Map<String, String> validationData = new HashMap<>();
			validationData.put("push_key", fireBaseToken);
			validationData.put("login_type", "2");
			// pk_value is sent as text, so with the field at its initial -1 the value is "-1".
			validationData.put("pk_value", "" + pk_value);
			// The password is read from the field when Cognito asks for credentials, not when the
			// button was tapped.
			AuthenticationDetails authenticationDetails = new AuthenticationDetails(_username, etppa_ase_password.getText().toString(), validationData);
			_authenticationContinuation.setAuthenticationDetails(authenticationDetails);
			// continueTask resumes authentication with these details, and the outcome arrives in
			// onSuccess or onFailure.
			_authenticationContinuation.continueTask();
			LOG.e("authenticationHandler getAuthenticationDetails username : " + _username
					+ " \r\n authenticationContinuation : " + _authenticationContinuation.toString()
					+ " \r\n authenticationDetails : " + authenticationDetails.toString());
		}

		@Override
		public void getMFACode(MultiFactorAuthenticationContinuation _multiFactorAuthenticationContinuation) {
			LOG.e("authenticationHandler getMFACode"
							+ _multiFactorAuthenticationContinuation.toString()
			);
		}

		@Override
		public void authenticationChallenge(ChallengeContinuation _continuation) {
			LOG.e("authenticationHandler authenticationChallenge"
							+ _continuation.toString()
			);

			if ("NEW_PASSWORD_REQUIRED".equals(_continuation.getChallengeName())) {
				LOG.e("testNEW_PASSWORD_REQUIRED");
			}
		}

		@Override
		public void onFailure(Exception _exception) {
			// The loading indicator is hidden for every failure before the exception type selects
			// the message.
			hideLoading();
			LOG.e("authenticationHandler onFailure", _exception);

			// Branch order matters: the specific Cognito exceptions are tested before
			// AmazonClientException, which is their common SDK base class, so that later branch
			// only catches the remaining client errors.
			if (_exception instanceof CognitoInternalErrorException) {
				LOG.e("코그니토 어드민으로 그냥 API 지워버리는거 ... ");
				showOverlayButtonOne(R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideOverlayButtonOne();
					}
				});

			} else if (_exception instanceof UserNotFoundException) {
				showOverlayButtonOne(
						R.string.SULI0013,
						R.string.SULI0014,
						R.string.SUIN0007,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideOverlayButtonOne();
							}
						});

			} else if (_exception instanceof NotAuthorizedException) {
				showOverlay(OVERLAY.NO_801108, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideOverlayButtonOne();
					}
				});

			} else if (_exception instanceof AmazonClientException) {
				showOverlayButtonOne(R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideOverlayButtonOne();
					}
				});

			} else {
				// Any other exception is shown as a toast with its message and its toString text.
				TOAST.show(_exception.getMessage() + "\r\n" + _exception.toString());
			}
		}
	};

	/**
	 * 포인트 EC 전환 요청
	 */
	private void reqPointToEC() {
		showLoading();

		JsonObject requestJson = new JsonObject();
		// The request body holds only the ser_no of the item passed in the intent.
		requestJson.addProperty("ser_no", pointToECDT.getSer_no());
		Network.request.byPut(new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				// hideLoading runs before super.handleMessage, so the indicator is gone whatever
				// the status turns out to be.
				hideLoading();
				return super.handleMessage(msg);
			}

			@Override
			public void res200s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
				// RESULT_OK tells the calling screen that the conversion was accepted.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void res400s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
				showNetworkError();
			}

			@Override
			public void res401(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
				// After a successful re-sign-in, the conversion is sent again with the same
				// ser_no; if re-sign-in fails, a network error is shown instead.
				reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						reqPointToEC();
					}
				}, new Runnable() {
					@Override
					public void run() {
						showNetworkError();
					}
				});
			}

			@Override
			public void res406(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
				showServerResponse_when406(_ans, _indicates);
			}

			@Override
			public void res499(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
				showForcedSignout_499Dialog();
			}

			@Override
			public void res503(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
				res503_serverUnderstructure(_ans, _indicates);
			}

			@Override
			public void res505(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
				res505_forcedUpdate(_ans, _indicates);
			}

			@Override
			public void res500s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
				showNetworkError();
			}

			@Override
			public void res300s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
			}

			@Override
			public void res100s(@NonNull JsonObject _ans, @NonNull JsonArray _indicates) {
			}
		}, Api.getMainDomain() + "/exchange/putPointToEC", new StringBuilder(requestJson.toString()))
				.setHeader("Authorization", getAuthorization())
				.start();
	}
}
