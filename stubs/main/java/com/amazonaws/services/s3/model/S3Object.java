// Stand-in for an S3 object as getObject returns it: the code reads only its key.
package com.amazonaws.services.s3.model;

public class S3Object {
    private final String key;

    public S3Object(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
