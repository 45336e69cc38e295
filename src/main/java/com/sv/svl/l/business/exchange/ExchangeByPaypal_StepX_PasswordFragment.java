/*
 * Asks the signed-in member to type their password again and checks it by signing in again to
 * Cognito, then reports the result to the calling activity. onCreateView reads pk_value from the
 * host activity's intent and wires the header and the field-clear button. The header's submit
 * button calls reqCognito, which signs the member's Cognito user out and starts
 * getSessionInBackground with authenticationHandler. The SDK then calls getAuthenticationDetails
 * for the typed password and finishes in onSuccess or onFailure, each of which hides the loading
 * view first. Success leads to exchangeSuccess, whose overlay sets RESULT_OK and closes the
 * activity once it is tapped.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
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
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.toast.TOAST;
import com.sv.svl.l.appbase.view.AutoSetEdit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExchangeByPaypal_StepX_PasswordFragment extends AppbaseFragment {
    public static int REQUEST_CODE = 10090;

    /**
     * Id taken from the intent extra "pk_value", where -1 means absent; it is sent to Cognito as a
     * string in the extra login data.
     */
    private int pk_value = -1;

    /**
     * Password input; its text is read only when the SDK asks for credentials, so the value sent
     * is whatever the field holds at that moment.
     */
    private AutoSetEdit ebpsif_ase_password;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        {
            // A missing extra yields the default -1, and any negative value closes the host
            // activity.
            this.pk_value = this.appbaseActivity.getIntent().getIntExtra("pk_value", -1);
            if (this.pk_value < 0) {
                this.appbaseActivity.finish();
            }
        }

        // Inflated with a null parent (hence the InflateParams suppression), so the layout's root
        // layout params are not resolved against the fragment container.
        this.rootView = inflater.inflate(R.layout.exchange_by_paypal_stepx_password_fragment, null);

        {
            this.defineHeadDefault();
            this.initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0237, R.string.SUPR0004);
            // The first listener is the header's back action and closes the activity; the second
            // submits the password through reqCognito.
            this.initHeadDefaultEvent(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.finish();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExchangeByPaypal_StepX_PasswordFragment.this.reqCognito();
                }
            });
        }

        {
            this.ebpsif_ase_password = this.rootView.findViewById(R.id.ebpsif_ase_password);
            // The remover button clears the field in place; it does not submit or close anything.
            this.rootView.findViewById(R.id.ebpsif_ase_password_remover).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExchangeByPaypal_StepX_PasswordFragment.this.ebpsif_ase_password.setText("");
                }
            });
        }

        return this.rootView;
    }

    /**
     * Back closes the host without calling setResult, so the caller does not get RESULT_OK from
     * this path.
     */
    @Override
    public void onBackPressed() {
        this.appbaseActivity.finish();
    }

    /**
     * Starts the background sign-in; its result arrives asynchronously in authenticationHandler,
     * not as a return value.
     */
    private void reqCognito() {
        this.appbaseActivity.hideKeyboard();

        // Returns before showLoading runs, so a missing network never leaves a loading view that
        // would need hiding.
        if (!NetworkConnectChecker.instance.isNetworkEnable(this.appbaseActivity, 0)) {
            this.appbaseActivity.showNetworkError(this.rootView);

            return;
        }

        this.showLoading(this.rootView);
        CognitoUserPool cognitoUserPool = CognitoHelper.getCognitoUserPool(this.appbaseActivity);
        // Signing out first drops cached tokens; otherwise getSessionInBackground could return the
        // still-valid session straight to onSuccess without ever asking for the password.
        cognitoUserPool.getUser(this.appbaseActivity.getSignedMember().getEmail()).signOut();
        // Looks up the same user by the signed member's email again and starts the session
        // request; every callback goes to authenticationHandler.
        cognitoUserPool.getUser(this.appbaseActivity.getSignedMember().getEmail()).getSessionInBackground(this.authenticationHandler);
    }

    /**
     * Callback object shared by every reqCognito call, reaching back into this fragment for the
     * views, the activity and pk_value.
     */
    private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void onSuccess(CognitoUserSession _cognitoUserSession, CognitoDevice _device) {
            LOG.e("authenticationHandler onSuccess "
                    + "[" + Locale.US + "] "
                    + "[" + Locale.KOREA + "] "
                    + "[" + Locale.KOREAN + "]"
                    + " \r\n _cognitoUserSession : " + (_cognitoUserSession == null ? "null" : _cognitoUserSession.toString())
                    + " \r\n _device : " + (_device == null ? "null" : _device.toString()));

            // Loading is hidden before the success overlay is shown, so the two are never on
            // screen together.
            ExchangeByPaypal_StepX_PasswordFragment.this.hideLoading(ExchangeByPaypal_StepX_PasswordFragment.this.rootView);

            ExchangeByPaypal_StepX_PasswordFragment.this.exchangeSuccess();
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
            // Prefers the current Firebase push token and falls back to the copy stored in SP when
            // the live one is null or empty.
            String firebaseToken = FirebaseInstanceId.getInstance().getToken();
            if (firebaseToken == null || "".equals(firebaseToken)) {
                firebaseToken = SP.instance.getFirebaseToken(ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity);
            }

            // Extra key/value data passed as the third AuthenticationDetails argument, so the
            // sign-in request carries the push key, a fixed login_type and this screen's pk_value.
            Map<String, String> loginExData = new HashMap<>();
            loginExData.put("push_key", firebaseToken);
            loginExData.put("login_type", "2");
            // Converted to a string by concatenation, e.g. 42 becomes "42".
            loginExData.put("pk_value", pk_value + "");

            AuthenticationDetails authenticationDetails = new AuthenticationDetails(username, ebpsif_ase_password.getText().toString(), loginExData);
            authenticationContinuation.setAuthenticationDetails(authenticationDetails);
            // Resumes the sign-in the SDK paused to ask for credentials; the outcome comes back
            // through onSuccess or onFailure.
            authenticationContinuation.continueTask();

            LOG.e("authenticationHandler getAuthenticationDetails username : " + username
                    + " \r\n authenticationContinuation : " + authenticationContinuation.toString()
                    + " \r\n authenticationDetails : " + authenticationDetails.toString()
            );
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            LOG.e("authenticationHandler getMFACode" + continuation.toString());
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            LOG.e("authenticationHandler authenticationChallenge" + continuation.toString());
            String challengeName = continuation.getChallengeName();
            if ("NEW_PASSWORD_REQUIRED".equals(challengeName)) {
                LOG.e("testNEW_PASSWORD_REQUIRED");
            }
        }

        @Override
        public void onFailure(Exception exception) {
            // Loading is hidden first so each failure branch below can show its own overlay or
            // toast.
            ExchangeByPaypal_StepX_PasswordFragment.this.hideLoading(ExchangeByPaypal_StepX_PasswordFragment.this.rootView);

            LOG.e("authenticationHandler onFailure", exception);

            // The specific Cognito exception types are tested before AmazonClientException, which
            // in the AWS SDK is their common base type; moving that branch higher would send them
            // all to the generic overlay.
            if (exception instanceof CognitoInternalErrorException) {
                LOG.e("코그니토 어드민으로 그냥 API 지워버리는거 ... ");
                ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.showOverlayButtonOne(
                        ExchangeByPaypal_StepX_PasswordFragment.this.rootView,
                        R.string.STAB0461,
                        R.string.SUPR0007,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.hideOverlayButtonOne();
                            }
                        }
                );
            } else if (exception instanceof UserNotFoundException) {
                // A user missing from the pool gets an overlay built from three string resources.
                ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.showOverlayButtonOne(
                        ExchangeByPaypal_StepX_PasswordFragment.this.rootView,
                        R.string.SULI0013,
                        R.string.SULI0014,
                        R.string.SUIN0007,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.hideOverlayButtonOne();
                            }
                        }
                );
            } else if (exception instanceof NotAuthorizedException) {
                // A rejected password or login uses a predefined overlay constant rather than raw
                // string ids.
                ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.showOverlay(ExchangeByPaypal_StepX_PasswordFragment.this.rootView, OVERLAY.NO_801108, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.hideOverlayButtonOne();
                    }
                });
            } else if (exception instanceof AmazonClientException) {
                // Any other SDK client failure gets the same overlay as the internal-error case.
                ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.showOverlayButtonOne(
                        ExchangeByPaypal_StepX_PasswordFragment.this.rootView,
                        R.string.STAB0461,
                        R.string.SUPR0007,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.hideOverlayButtonOne();
                            }
                        }
                );
            } else {
                // Exceptions outside the SDK types show a toast with both the message and
                // toString.
                TOAST.show(exception.getMessage() + "\r\n" + exception.toString());
            }
        }
    };

    /**
     * Shows the success overlay; setResult and finish run only when it is tapped, so the caller
     * sees RESULT_OK only after the member acknowledges it.
     */
    private void exchangeSuccess() {
        ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.showOverlay(
                ExchangeByPaypal_StepX_PasswordFragment.this.rootView,
                OVERLAY.NO_801302,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.hideOverlayButtonOne(ExchangeByPaypal_StepX_PasswordFragment.this.rootView);
                        ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.setResult(Activity.RESULT_OK);
                        ExchangeByPaypal_StepX_PasswordFragment.this.appbaseActivity.finish();
                    }
                }
        );
    }
}
