// Stand-in for a Cognito user: runs each call on a background thread against the in-memory pool and delivers the callback on the main looper, as the SDK does.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;

import static com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.inBackground;

public class CognitoUser {
    private final CognitoUserPool.Store pool;
    private final String userId;

    CognitoUser(CognitoUserPool.Store pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    // A live (or refreshable) cached session is returned as is; otherwise the handler is asked for the password.
    public void getSessionInBackground(final AuthenticationHandler handler) {
        inBackground(() -> pool.session(userId), session -> {
            if (session != null) {
                handler.onSuccess(session, null);
                return;
            }
            handler.getAuthenticationDetails(new AuthenticationContinuation() {
                private AuthenticationDetails details;

                @Override
                public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
                    details = authenticationDetails;
                }

                @Override
                public void continueTask() {
                    // This stub checks only the password and then issues tokens, so the handler is
                    // never asked for an MFA code or any other challenge, unlike the AWS SDK,
                    // which can call getMFACode or authenticationChallenge before onSuccess when
                    // the pool requires them.
                    inBackground(() -> pool.signIn(details.getUserId(), details.getPassword(), details.getValidationData()), signedIn -> handler.onSuccess(signedIn, null), handler::onFailure);
                }
            }, userId);
        }, handler::onFailure);
    }

    public void getDetailsInBackground(GetDetailsHandler handler) {
        inBackground(() -> pool.details(userId), handler::onSuccess, handler::onFailure);
    }

    public void forgotPasswordInBackground(final ForgotPasswordHandler handler) {
        inBackground(() -> pool.sendResetCode(userId), sent -> handler.getResetCode(new ForgotPasswordContinuation() {
            private String password;
            private String code;

            @Override
            public CognitoUserCodeDeliveryDetails getParameters() {
                return sent;
            }

            @Override
            public void setPassword(String newPassword) {
                password = newPassword;
            }

            @Override
            public void setVerificationCode(String verificationCode) {
                code = verificationCode;
            }

            @Override
            public void continueTask() {
                inBackground(() -> pool.resetPassword(userId, code, password), done -> handler.onSuccess(), handler::onFailure);
            }
        }), handler::onFailure);
    }

    public void changePasswordInBackground(String oldUserPassword, String newUserPassword, GenericHandler handler) {
        inBackground(() -> pool.changePassword(userId, oldUserPassword, newUserPassword), done -> handler.onSuccess(), handler::onFailure);
    }

    public void signOut() {
        pool.signOut(userId);
    }
}
