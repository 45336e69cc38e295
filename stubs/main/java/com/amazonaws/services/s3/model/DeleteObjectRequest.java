// Stand-in for the S3 delete request: bucket and key of the object to remove.
package com.amazonaws.services.s3.model;

public class DeleteObjectRequest {
    private final String bucketName;
    private final String key;

    public DeleteObjectRequest(String bucketName, String key) {
        this.bucketName = bucketName;
        this.key = key;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }
}
