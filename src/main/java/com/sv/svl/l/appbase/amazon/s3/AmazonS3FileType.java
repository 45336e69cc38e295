package com.sv.svl.l.appbase.amazon.s3;

/**
 * Kind of a file from its type as AmazonS3FileRealmFactory records it: a MIME type such as
 * "image/jpeg".
 */
public enum AmazonS3FileType {
    instance;

    public boolean isImage(String fileType) {
        return null != fileType && fileType.startsWith("image/");
    }

    public boolean isVideo(String fileType) {
        return null != fileType && fileType.startsWith("video/");
    }
}
