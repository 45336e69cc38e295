// Stand-in for the Cognito sign-in continuation: takes the user id and password, and continueTask checks them.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface AuthenticationContinuation {
    void setAuthenticationDetails(AuthenticationDetails authenticationDetails);

    void continueTask();
}
