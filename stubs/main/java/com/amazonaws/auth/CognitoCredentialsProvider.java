// Stand-in for the AWS Cognito identity credentials provider: checks the user-pool id token in the logins map and gives a stable identity id and session credentials.
package com.amazonaws.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CognitoCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;
    private Map<String, String> logins = new HashMap<>();
    private String identityId;
    private AWSSessionCredentials credentials;

    public CognitoCredentialsProvider(String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public void setLogins(Map<String, String> logins) {
        this.logins = logins;
    }

    public void clear() {
        logins = new HashMap<>();
        identityId = null;
        credentials = null;
    }

    public void clearCredentials() {
        credentials = null;
    }

    /**
     * The SDK asks the Identity service for this id; here it is built from the region and a UUID
     * of the pool id and the token's sub.
     */
    public String getIdentityId() {
        if (identityId == null) {
            String sub = verifiedLogin().get("sub").getAsString();
            identityId = region.getName() + ":" + UUID.nameUUIDFromBytes((identityPoolId + sub).getBytes(StandardCharsets.UTF_8));
        }
        return identityId;
    }

    /**
     * Unlike the SDK's, these hold no keys and expire with the token.
     */
    public AWSSessionCredentials getCredentials() {
        if (credentials == null || credentials.hasExpired()) {
            long exp = verifiedLogin().get("exp").getAsLong();
            getIdentityId();
            credentials = new AWSSessionCredentials(exp * 1000);
        }
        return credentials;
    }

    // The claims of the login token, whose key is "cognito-idp.<region>.amazonaws.com/<user pool id>".
    private JsonObject verifiedLogin() {
        if (logins.isEmpty()) {
            throw new NotAuthorizedException("Unauthenticated access is not supported for this identity pool.");
        }
        Map.Entry<String, String> login = logins.entrySet().iterator().next();
        JsonObject claims = CognitoUserPool.verify(login.getKey().substring(login.getKey().lastIndexOf('/') + 1), login.getValue());
        if (claims == null) {
            throw new NotAuthorizedException("Invalid login token. The token is expired or its signature does not match.");
        }
        return claims;
    }
}
