// Stand-in for the Cognito challenge continuation: the stand-in pool raises no challenges, so the code only receives this type.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface ChallengeContinuation {
    String getChallengeName();
}
