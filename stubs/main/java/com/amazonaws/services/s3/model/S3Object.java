// Stand-in for an S3 object as getObject returns it: its key and its content, an open stream on the stored file.
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {
    private final String key;
    private final InputStream content;

    public S3Object(String key, InputStream content) {
        this.key = key;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public InputStream getObjectContent() {
        return content;
    }
}
