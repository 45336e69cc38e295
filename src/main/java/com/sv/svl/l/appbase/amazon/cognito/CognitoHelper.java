/*
 * Holds the app's Cognito user pool and identity pool settings and builds CognitoUserPool
 * instances from them.
 */
package com.sv.svl.l.appbase.amazon.cognito;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.regions.Regions;

public class CognitoHelper {

    // US-EAST-1
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public static final String USER_POOL_ID = "YOUR_USER_POOL_ID";

    public static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";

    /**
     * Login key for the identity pool, built from the user pool's issuer name. Its region is fixed
     * to US_EAST_1 apart from REGIONS, so the two must change together.
     */
    public static final String IDENTITY_PROVIDER_ID = "cognito-idp." + Regions.US_EAST_1.getName() + ".amazonaws.com/" + USER_POOL_ID;

    public static final Regions REGIONS = Regions.US_EAST_1;

    // Cognito User Pool 생성
    public synchronized static CognitoUserPool getCognitoUserPool(Context context) {
        return new CognitoUserPool(context, USER_POOL_ID, CLIENT_ID, CLIENT_SECRET, REGIONS);
    }
}
