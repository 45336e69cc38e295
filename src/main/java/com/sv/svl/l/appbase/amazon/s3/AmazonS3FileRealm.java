/*
 * Holds, as one Realm record, everything needed to upload one file to S3 and to follow that
 * upload. AmazonS3FileRealmFactory fills the key, source uri, bucket, server name, MIME type and
 * temp location in one chained expression, which works because every setter returns this.
 * AmazonS3FileTempFileCopier then reads the uri, writes the copy at getTempFile and stores the
 * copy's size and, for images, its bounds. AmazonS3FileUploadBroadcastReceiver reports on a
 * transfer by the same primaryKey string.
 */
package com.sv.svl.l.appbase.amazon.s3;

import android.net.Uri;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.File;

/**
 * One file waiting for (or done with) its upload by AmazonS3FileUploadService. The source is kept
 * as a uri string and copied to tempFileDir/tempFileName before the upload.
 */
public class AmazonS3FileRealm extends RealmObject {

    /**
     * The factory sets this to a random UUID string and also uses it as tempFileName, so each
     * record owns a separate copy in the cache directory. Receivers match progress to a record by
     * this same value.
     */
    @PrimaryKey
    private String primaryKey;

    /** 0 until the upload succeeds. */
    private long transferSuccessTime;
    /**
     * Starts at 0 and changes only through its setter, so a retry has to read it, add one and
     * write it back.
     */
    private int transferTryCount;

    /**
     * Kept as a string because the uri is stored by value; the copier turns it back into a Uri
     * with Uri.parse before opening it.
     */
    private String uri;
    private String uploader;
    private String awsCognitoIdToken;
    /** Uploads under serverBucketDir + identityId + "/". */
    private boolean usingIdentityId;

    private String serverBucketName;
    private String serverBucketDir;
    private String serverFileName;
    private String preparedResult;

    /**
     * A MIME type from the content resolver or, failing that, from the uri's file extension. It
     * can be null when neither source knows the type, and AmazonS3FileType then reports neither
     * image nor video.
     */
    private String originalFileType;
    private String originalFileName;
    /**
     * The copier fills this from the length of the temp copy, not from the source.
     */
    private long originalFileSize;
    private int width;
    private int height;
    private long duration;

    private String targetGroup;
    private int targetGroupFilePosition;
    private int targetGroupFileCount;

    /**
     * The factory points this at the app cache directory and uses the primary key as tempFileName,
     * so the copy ends up at <cacheDir>/<primaryKey>.
     */
    private String tempFileDir;
    private String tempFileName;
    /**
     * The factory sets this flag to true. The realm-deletion flag below stays false unless a
     * caller sets it.
     */
    private boolean deleteTempFileFromStorageWhenTransferSuccess;
    private boolean deleteRealmFromRealmWhenTransferSuccess;

    public String getPrimaryKey() { return primaryKey; }
    public AmazonS3FileRealm setPrimaryKey(String primaryKey) { this.primaryKey = primaryKey; return this; }

    public AmazonS3FileRealm setTransferSuccessTime(long transferSuccessTime) { this.transferSuccessTime = transferSuccessTime; return this; }

    public int getTransferTryCount() { return transferTryCount; }
    public AmazonS3FileRealm setTransferTryCount(int transferTryCount) { this.transferTryCount = transferTryCount; return this; }

    public String getUri() { return uri; }
    /**
     * Calls toString on the argument, so a null Uri throws NullPointerException.
     */
    public AmazonS3FileRealm setUri(Uri uri) { this.uri = uri.toString(); return this; }

    public AmazonS3FileRealm setUploader(String uploader) { this.uploader = uploader; return this; }

    public String getAwsCognitoIdToken() { return awsCognitoIdToken; }
    public AmazonS3FileRealm setAwsCognitoIdToken(String awsCognitoIdToken) { this.awsCognitoIdToken = awsCognitoIdToken; return this; }

    public boolean isUsingIdentityId() { return usingIdentityId; }
    public AmazonS3FileRealm setUsingIdentityId(boolean usingIdentityId) { this.usingIdentityId = usingIdentityId; return this; }

    public String getServerBucketName() { return serverBucketName; }
    public AmazonS3FileRealm setServerBucketName(String serverBucketName) { this.serverBucketName = serverBucketName; return this; }

    public String getServerBucketDir() { return serverBucketDir; }
    public AmazonS3FileRealm setServerBucketDir(String serverBucketDir) { this.serverBucketDir = serverBucketDir; return this; }

    public String getServerFileName() { return serverFileName; }
    public AmazonS3FileRealm setServerFileName(String serverFileName) { this.serverFileName = serverFileName; return this; }

    public String getPreparedResult() { return preparedResult; }
    public AmazonS3FileRealm setPreparedResult(String preparedResult) { this.preparedResult = preparedResult; return this; }

    public String getOriginalFileType() { return originalFileType; }
    public AmazonS3FileRealm setOriginalFileType(String originalFileType) { this.originalFileType = originalFileType; return this; }

    public String getOriginalFileName() { return originalFileName; }
    public AmazonS3FileRealm setOriginalFileName(String originalFileName) { this.originalFileName = originalFileName; return this; }

    public long getOriginalFileSize() { return originalFileSize; }
    public AmazonS3FileRealm setOriginalFileSize(long originalFileSize) { this.originalFileSize = originalFileSize; return this; }

    public int getWidth() { return width; }
    public AmazonS3FileRealm setWidth(int width) { this.width = width; return this; }

    public int getHeight() { return height; }
    public AmazonS3FileRealm setHeight(int height) { this.height = height; return this; }

    public long getDuration() { return duration; }

    public String getTargetGroup() { return targetGroup; }
    public int getTargetGroupFilePosition() { return targetGroupFilePosition; }
    public int getTargetGroupFileCount() { return targetGroupFileCount; }

    public AmazonS3FileRealm setTempFileDir(String tempFileDir) { this.tempFileDir = tempFileDir; return this; }
    public AmazonS3FileRealm setTempFileName(String tempFileName) { this.tempFileName = tempFileName; return this; }

    /**
     * Builds the path again on each call. A null tempFileName makes the File constructor throw
     * NullPointerException, so both temp setters must run first, as the factory does, before the
     * copier uses this.
     */
    public File getTempFile() {
        return new File(tempFileDir, tempFileName);
    }

    public boolean isDeleteTempFileFromStorageWhenTransferSuccess() { return deleteTempFileFromStorageWhenTransferSuccess; }
    public AmazonS3FileRealm setDeleteTempFileFromStorageWhenTransferSuccess(boolean value) { this.deleteTempFileFromStorageWhenTransferSuccess = value; return this; }

    public boolean isDeleteRealmFromRealmWhenTransferSuccess() { return deleteRealmFromRealmWhenTransferSuccess; }
    public AmazonS3FileRealm setDeleteRealmFromRealmWhenTransferSuccess(boolean value) { this.deleteRealmFromRealmWhenTransferSuccess = value; return this; }
}
