// Stand-in for the Cognito MFA continuation: the stand-in pool asks for no MFA code, so the code only receives this type.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface MultiFactorAuthenticationContinuation {
}
