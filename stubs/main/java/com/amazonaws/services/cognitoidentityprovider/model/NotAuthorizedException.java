// Stand-in for the Cognito user pool NotAuthorizedException: a wrong password or a user who is not signed in.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {
    public NotAuthorizedException(String message) {
        super(message, 400, "NotAuthorizedException");
    }
}
