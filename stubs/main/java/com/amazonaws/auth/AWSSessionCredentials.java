// Stand-in for AWS session credentials: what the Cognito identity stand-in hands out; they expire with the id token they came from.
package com.amazonaws.auth;

public class AWSSessionCredentials {
    private final long expiresAtMillis;

    public AWSSessionCredentials(long expiresAtMillis) {
        this.expiresAtMillis = expiresAtMillis;
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
