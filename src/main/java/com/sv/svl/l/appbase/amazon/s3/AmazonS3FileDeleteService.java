/*
 * Deletes one S3 object using Cognito session credentials and reports the result to the caller's
 * Handler as an empty message code. The codes are 0 when credentials could not be obtained, 200 on
 * success, 500 for an error response from S3 and 400 for a client-side failure. Each call first
 * asks CognitoCredentialsHelper for credentials through an inner Handler, then builds an
 * AmazonS3Client from them and runs the blocking delete on its own thread. The two public methods
 * differ only in whether the helper also resolves the Cognito identity ID.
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
import com.sv.svl.l.appbase.amazon.cognito.CognitoCredentialsHelper;

public class AmazonS3FileDeleteService {
	public static void delete(@NonNull Context context, @NonNull final String _AWS_COGNITO_ID_TOKEN, @NonNull final String _bucketName, @NonNull final String _keyName, @NonNull final Handler _handler) {
		// The inner Handler is created on the calling thread, so that thread needs a Looper, and
		// the callback runs there.
		new CognitoCredentialsHelper().getAWSSessionCredentials(context, _AWS_COGNITO_ID_TOKEN, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// An obj that is not session credentials means the credentials helper rejected the context or token, or failed to get credentials.
				if (!(msg.obj instanceof AWSSessionCredentials)) {
					LOG.e("인증 실패");
					_handler.sendEmptyMessage(0);
					return;
				}

				final AmazonS3 s3Client = new AmazonS3Client((AWSSessionCredentials) msg.obj);

				// 인코딩 하지 않은 ID
				String identityId = msg.getData().getString("CachedIdentityId", "");

				// deleteObject blocks on the network, so it runs here rather than on the handler's
				// thread.
				new Thread() {
					@Override
					public void run() {
						try {
							DeleteObjectRequest deleteRequst = new DeleteObjectRequest(_bucketName, _keyName);
							s3Client.deleteObject(deleteRequst);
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
				} .start();
			}
		}, false);
	}

	/**
	 * Same flow and result codes as delete, but passes true so the helper also puts the identity
	 * ID into the message data, which this method does not read.
	 */
	public static void deleteUsingIdentityId(@NonNull Context context, @NonNull final String _AWS_COGNITO_ID_TOKEN, @NonNull final String _bucketName, @NonNull final String _keyName, @NonNull final Handler _handler) {
		new CognitoCredentialsHelper().getAWSSessionCredentials(context, _AWS_COGNITO_ID_TOKEN, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (!(msg.obj instanceof AWSSessionCredentials)) {
					LOG.e("인증 실패");
					_handler.sendEmptyMessage(0);
					return;
				}

				final AmazonS3 s3Client = new AmazonS3Client((AWSSessionCredentials) msg.obj);

				new Thread() {
					@Override
					public void run() {
						try {
							DeleteObjectRequest deleteRequst = new DeleteObjectRequest(_bucketName, _keyName);
							s3Client.deleteObject(deleteRequst);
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
				} .start();
			}
		}, true);
	}
}
