// Stand-in for the AWS SDK's client-side exception: base of every error the AWS stand-ins report.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }
}
