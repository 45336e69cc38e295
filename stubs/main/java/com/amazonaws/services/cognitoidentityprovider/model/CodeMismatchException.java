// Stand-in for the Cognito user pool CodeMismatchException: a wrong verification code.
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class CodeMismatchException extends AmazonServiceException {
    public CodeMismatchException(String message) {
        super(message, 400, "CodeMismatchException");
    }
}
