/*
 * Builds the S3 user metadata for an upload from a stored file record. Numbers are turned into
 * strings. Images also get width and height, and videos get duration, width and height. A null
 * record gives empty metadata.
 */
package com.sv.svl.l.appbase.amazon.s3;

import android.support.annotation.NonNull;

import com.amazonaws.services.s3.model.ObjectMetadata;

public enum AmazonS3ObjectMetadataFactory {
    instance;

    @NonNull
    public ObjectMetadata getObjectMetadata(final AmazonS3FileRealm amazonS3FileRealm) {
        ObjectMetadata metadata = new ObjectMetadata();

        // The caller in the upload service passes the record's detached copy, so this branch is
        // not used there.
        if (amazonS3FileRealm == null) {
            return metadata;
        }

        metadata.addUserMetadata("preparedResult", amazonS3FileRealm.getPreparedResult());
        metadata.addUserMetadata("originalFileSize", String.valueOf(amazonS3FileRealm.getOriginalFileSize()));
        metadata.addUserMetadata("originalFileType", amazonS3FileRealm.getOriginalFileType());
        metadata.addUserMetadata("originalFileName", amazonS3FileRealm.getOriginalFileName());

        metadata.addUserMetadata("serverBucketName", amazonS3FileRealm.getServerBucketName());
        metadata.addUserMetadata("serverBucketDir", amazonS3FileRealm.getServerBucketDir());
        metadata.addUserMetadata("serverFileName", amazonS3FileRealm.getServerFileName());

        metadata.addUserMetadata("targetGroup", amazonS3FileRealm.getTargetGroup());
        metadata.addUserMetadata("targetGroupFilePosition", String.valueOf(amazonS3FileRealm.getTargetGroupFilePosition()));
        metadata.addUserMetadata("targetGroupFileCount", String.valueOf(amazonS3FileRealm.getTargetGroupFileCount()));

        // The type checks use the original file type. Other file types get only the common keys
        // above.
        if(AmazonS3FileType.instance.isImage(amazonS3FileRealm.getOriginalFileType())) {
            metadata.addUserMetadata("width", "" + amazonS3FileRealm.getWidth());
            metadata.addUserMetadata("height", "" + amazonS3FileRealm.getHeight());
        } else if(AmazonS3FileType.instance.isVideo(amazonS3FileRealm.getOriginalFileType())){
            metadata.addUserMetadata("duration", "" + amazonS3FileRealm.getDuration());
            metadata.addUserMetadata("width", "" + amazonS3FileRealm.getWidth());
            metadata.addUserMetadata("height", "" + amazonS3FileRealm.getHeight());
        }

        return metadata;
    }
}
