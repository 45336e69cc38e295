// Stand-in for the AWS S3 client: objects are files <stubs.s3.dir, default java.io.tmpdir/s3-standin>/<bucket>/<key>, user metadata in a "<key>.metadata" properties file beside each.
package com.amazonaws.services.s3;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

public class AmazonS3Client implements AmazonS3 {
    private final AWSSessionCredentials credentials;

    public AmazonS3Client(AWSSessionCredentials credentials) {
        this.credentials = credentials;
    }

    // Region and endpoint name the remote service; the local folder serves them all.
    @Override
    public void setRegion(Region region) {
    }

    @Override
    public void setEndpoint(String endpoint) {
    }

    @Override
    public S3Object getObject(String bucketName, String key) {
        File file = existingObjectFile(bucketName, key);
        try {
            return new S3Object(key, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new AmazonServiceException("The specified key does not exist.", 404, "NoSuchKey");
        }
    }

    @Override
    public void deleteObject(DeleteObjectRequest request) {
        File file = file(request.getBucketName(), request.getKey());
        file.delete();
        metadataFile(file).delete();
    }

    // Not in the SDK: the stored file of an existing object, for TransferUtility's download.
    public File existingObjectFile(String bucketName, String key) {
        File file = file(bucketName, key);
        if (!file.isFile()) {
            throw new AmazonServiceException("The specified key does not exist.", 404, "NoSuchKey");
        }
        return file;
    }

    // Not in the SDK: stores the object's metadata and gives the file its content goes to, for TransferUtility's upload.
    public File newObjectFile(String bucketName, String key, ObjectMetadata metadata) throws IOException {
        File file = file(bucketName, key);
        file.getParentFile().mkdirs();
        Properties properties = new Properties();
        for (Map.Entry<String, String> entry : metadata.getUserMetadata().entrySet()) {
            if (entry.getValue() != null) {
                properties.setProperty(entry.getKey(), entry.getValue());
            }
        }
        try (OutputStream out = new FileOutputStream(metadataFile(file))) {
            properties.store(out, null);
        }
        return file;
    }

    private File file(String bucketName, String key) {
        if (credentials.hasExpired()) {
            throw new AmazonServiceException("The provided token has expired.", 400, "ExpiredToken");
        }
        return new File(new File(System.getProperty("stubs.s3.dir", System.getProperty("java.io.tmpdir") + "/s3-standin"), bucketName), key);
    }

    private static File metadataFile(File file) {
        return new File(file.getPath() + ".metadata");
    }
}
