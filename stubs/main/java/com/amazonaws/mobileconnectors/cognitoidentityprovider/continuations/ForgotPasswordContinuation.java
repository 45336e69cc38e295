// Stand-in for the Cognito forgot-password continuation: where the code went, then the new password and code, checked by continueTask.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public interface ForgotPasswordContinuation {
    CognitoUserCodeDeliveryDetails getParameters();

    void setPassword(String password);

    void setVerificationCode(String verificationCode);

    void continueTask();
}
