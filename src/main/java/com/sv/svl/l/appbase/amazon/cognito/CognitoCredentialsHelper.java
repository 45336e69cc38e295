/*
 * Exchanges a Cognito user pool ID token for temporary AWS session credentials and reports the
 * outcome to a Handler. Input is checked on the caller's thread, and the network calls run on a
 * new thread. That thread posts one Message whose obj is the credentials on success or the caught
 * exception on failure, with an optional identity ID in its data Bundle. Invalid input instead
 * sends an empty message with what 0 and no obj.
 */
package com.sv.svl.l.appbase.amazon.cognito;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidbase.log.LOG;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;

import java.util.HashMap;
import java.util.Map;

public class CognitoCredentialsHelper {
	public synchronized void getAWSSessionCredentials(final Context _CONTEXT, final String _AWS_COGNITO_ID_TOKEN, final Handler _HANDLER, final boolean _IS_USING_IDENTITY_ID) {
		// A null context or a null or empty token skips the fetch. The lock taken by synchronized
		// covers only this check and the thread start, not the fetch itself.
		if(null == _CONTEXT || null == _AWS_COGNITO_ID_TOKEN || 0 >= _AWS_COGNITO_ID_TOKEN.length()) {
			LOG.e("CognitoCredentialsHelper get(null == _CONTEXT || null == _AWSCOGNITOIDTOKEN)");
			if (null == _HANDLER) {
				return;
			}

			_HANDLER.sendEmptyMessage(0);
			return;
		}

		LOG.e("_AWS_COGNITO_ID_TOKEN length : "+_AWS_COGNITO_ID_TOKEN.length());

		new Thread() {
			@Override
			public void run() {
				Map<String, String> logins = new HashMap<String, String>();
				logins.put(CognitoHelper.IDENTITY_PROVIDER_ID, _AWS_COGNITO_ID_TOKEN);

				CognitoCredentialsProvider credentialsProvider = new CognitoCredentialsProvider(
						CognitoHelper.IDENTITY_POOL_ID,
						CognitoHelper.REGIONS
				);

				// Drops any identity ID and credentials the provider holds, so both are resolved
				// from the logins set next.
				credentialsProvider.clear();
				credentialsProvider.clearCredentials();

				credentialsProvider.setLogins(logins);

				Bundle bInfo = new Bundle();
				Message msg = new Message();

				// NotAuthorizedException and any other client or service error are caught; then
				// msg.obj carries the exception instead of credentials.
				try {
					if (_IS_USING_IDENTITY_ID) {
						bInfo.putString("identityId", credentialsProvider.getIdentityId());
					}

					AWSSessionCredentials temp = credentialsProvider.getCredentials();

					msg.obj = temp;

				} catch (NotAuthorizedException e) {
					msg.obj = e;
					LOG.e(e);
				} catch (RuntimeException e) {
					msg.obj = e;
					LOG.e(e);
				}

				msg.setData(bInfo);
				_HANDLER.sendMessage(msg);
			}
		} .start();
	}
}
