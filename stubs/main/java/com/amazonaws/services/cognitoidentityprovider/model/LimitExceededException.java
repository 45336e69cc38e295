// Stand-in for the Cognito user pool LimitExceededException: too many requests (the stand-in sets no limits, so it never raises it).
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class LimitExceededException extends AmazonServiceException {
    public LimitExceededException(String message) {
        super(message, 400, "LimitExceededException");
    }
}
