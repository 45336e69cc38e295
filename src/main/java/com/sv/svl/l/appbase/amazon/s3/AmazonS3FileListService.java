/*
 * Two static helpers each fetch Cognito session credentials, run one blocking S3 call on a new
 * thread and report the outcome to the caller's Handler as an empty message. The message's what
 * field carries the result: 0 when credentials fail, 200 on success, 500 when S3 returns a service
 * error and 400 for client-side errors. Neither method hands back object data.
 */
package com.sv.svl.l.appbase.amazon.s3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import androidbase.log.LOG;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.sv.svl.l.appbase.amazon.cognito.CognitoCredentialsHelper;

import java.io.IOException;

public class AmazonS3FileListService {
    /**
     * Checks that an object can be fetched under users/private/<identity id>/alarm; identity "id"
     * gives users/private/id/alarm.
     */
    public static void getList(@NonNull final Context context, @NonNull final String idToken, @NonNull final String _bucketName, @NonNull final String _keyName, @NonNull final Handler _handler) {
        new CognitoCredentialsHelper().getAWSSessionCredentials(
                context,
                idToken,
                new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // 로그인 실패
                        if (!(msg.obj instanceof AWSSessionCredentials)) {
                            LOG.e("authentication failed");
                            // 0 tells the caller that authentication failed before any S3 call was
                            // made.
                            _handler.sendEmptyMessage(0);
                            return;
                        }

                        final AmazonS3 s3Client = new AmazonS3Client((AWSSessionCredentials) msg.obj);
                        // An absent id yields an empty string and the key users/private//alarm.
                        final String cachedIdentityId = msg.getData().getString("CachedIdentityId", "");

                        // The S3 call runs off the handler's thread; its outcome reaches the
                        // caller only through _handler.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    LOG.e("_bucketName [" + _bucketName + "/users/private/" + cachedIdentityId + "/" + _keyName + "]");
                                    LOG.e("cachedIdentityId [" + cachedIdentityId + "]");
                                    // A missing object makes S3 answer with an error, which lands
                                    // in the AmazonServiceException branch as 500.
                                    final S3Object s3Object = s3Client.getObject(_bucketName, "users/private/"+cachedIdentityId + "/alarm");
                                    LOG.e("---- [" + s3Object.getKey() + "]");
                                    try {
                                        // Only the fetch outcome matters, so the content stream is
                                        // closed unread.
                                        s3Object.getObjectContent().close();
                                    } catch (IOException e) {
                                        LOG.d("Error Message: " + e.getMessage());
                                    }
                                    _handler.sendEmptyMessage(200);
                                } catch (AmazonServiceException ase) {
                                    LOG.d("Caught an AmazonServiceException.");
                                    LOG.d("Error Message:    " + ase.getMessage());
                                    LOG.d("HTTP Status Code: " + ase.getStatusCode());
                                    LOG.d("AWS Error Code:   " + ase.getErrorCode());
                                    LOG.d("Error Type:       " + ase.getErrorType());
                                    LOG.d("Request ID:       " + ase.getRequestId());
                                    _handler.sendEmptyMessage(500);
                                } catch (AmazonClientException ace) {
                                    LOG.d("Caught an AmazonClientException.");
                                    LOG.d("Error Message: " + ace.getMessage());
                                    _handler.sendEmptyMessage(400);
                                }
                            }
                        }.start();
                    }
                },
                true
        );
    }

    /**
     * Deletes _keyName exactly as given, with no identity prefix added.
     */
    public static void deleteUsingIdentityId(@NonNull final Context context, @NonNull final String idToken, @NonNull final String _bucketName, @NonNull final String _keyName, @NonNull final Handler _handler) {
        new CognitoCredentialsHelper().getAWSSessionCredentials(
                context,
                idToken,
                new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        // 로그인 실패
                        if (!(msg.obj instanceof AWSSessionCredentials)) {
                            LOG.e("authentication failed");
                            // 0 tells the caller that authentication failed before any delete was
                            // attempted.
                            _handler.sendEmptyMessage(0);
                            return;
                        }

                        final AmazonS3 s3Client = new AmazonS3Client((AWSSessionCredentials) msg.obj);

                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // S3 also reports success for a key that does not exist, so
                                    // 200 does not prove an object was removed.
                                    s3Client.deleteObject(new DeleteObjectRequest(_bucketName, _keyName));
                                    _handler.sendEmptyMessage(200);
                                } catch (AmazonServiceException ase) {
                                    LOG.d("Caught an AmazonServiceException.");
                                    LOG.d("Error Message:    " + ase.getMessage());
                                    LOG.d("HTTP Status Code: " + ase.getStatusCode());
                                    LOG.d("AWS Error Code:   " + ase.getErrorCode());
                                    LOG.d("Error Type:       " + ase.getErrorType());
                                    LOG.d("Request ID:       " + ase.getRequestId());
                                    _handler.sendEmptyMessage(500);
                                } catch (AmazonClientException ace) {
                                    LOG.d("Caught an AmazonClientException.");
                                    LOG.d("Error Message: " + ace.getMessage());
                                    _handler.sendEmptyMessage(400);
                                }
                            }
                        }.start();
                    }
                },
                true
        );
    }
}
