// Stand-in for the AWS S3 client interface: the calls the code makes.
package com.amazonaws.services.s3;

import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

public interface AmazonS3 {
    void setRegion(Region region);

    void setEndpoint(String endpoint);

    S3Object getObject(String bucketName, String key);

    void deleteObject(DeleteObjectRequest deleteObjectRequest);
}
