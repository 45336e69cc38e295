// Stand-in for the Cognito identity NotAuthorizedException: a login token that is missing, expired or not signed by its user pool.
package com.amazonaws.services.cognitoidentity.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {
    public NotAuthorizedException(String message) {
        super(message, 400, "NotAuthorizedException");
    }
}
