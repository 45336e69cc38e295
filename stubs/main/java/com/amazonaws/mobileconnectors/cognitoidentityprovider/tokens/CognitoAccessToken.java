// Stand-in for the Cognito access token: a JWT signed with HMAC-SHA256 using the pool's client secret.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoAccessToken {
    private final String jwt;

    public CognitoAccessToken(String jwt) {
        this.jwt = jwt;
    }

    public String getJWTToken() {
        return jwt;
    }
}
