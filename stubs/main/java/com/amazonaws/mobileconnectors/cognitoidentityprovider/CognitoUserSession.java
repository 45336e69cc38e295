// Stand-in for a Cognito user session: the id, access and refresh tokens issued at sign-in, and when they expire.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

public class CognitoUserSession {
    private final String username;
    private final CognitoIdToken idToken;
    private final CognitoAccessToken accessToken;
    private final CognitoRefreshToken refreshToken;
    private final long expiresAtMillis;

    CognitoUserSession(String username, CognitoIdToken idToken, CognitoAccessToken accessToken, CognitoRefreshToken refreshToken, long expiresAtMillis) {
        this.username = username;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresAtMillis = expiresAtMillis;
    }

    /**
     * Returns the name given to the constructor, where the SDK reads it from the access token.
     */
    public String getUsername() {
        return username;
    }

    public CognitoIdToken getIdToken() {
        return idToken;
    }

    public CognitoAccessToken getAccessToken() {
        return accessToken;
    }

    public CognitoRefreshToken getRefreshToken() {
        return refreshToken;
    }

    boolean expired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
