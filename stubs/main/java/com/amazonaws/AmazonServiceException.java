// Stand-in for the AWS SDK's service exception: an error answer of a stand-in service, with its HTTP status and error code.
package com.amazonaws;

import java.util.UUID;

public class AmazonServiceException extends AmazonClientException {
    public enum ErrorType { Client, Service }

    private final int statusCode;
    private final String errorCode;
    private final String requestId = UUID.randomUUID().toString();

    public AmazonServiceException(String message, int statusCode, String errorCode) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ErrorType getErrorType() {
        return statusCode < 500 ? ErrorType.Client : ErrorType.Service;
    }

    public String getRequestId() {
        return requestId;
    }
}
