// Stand-in for the Cognito user pool SDK's internal error: a type the code catches; the in-memory stand-in never raises it.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

import com.amazonaws.AmazonClientException;

public class CognitoInternalErrorException extends AmazonClientException {
    public CognitoInternalErrorException(String message) {
        super(message);
    }
}
