package com.sv.svl.l.appbase.amazon.s3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

//파일 업로드 진행상황을 받는 BroadcastReceiver
public abstract class AmazonS3FileUploadBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Reads what AmazonS3FileUploadService broadcasts: "primaryKey", the TransferState name under
	 * its simple class name, "percent" while in progress and the Exception on failure.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String primaryKey = intent.getStringExtra("primaryKey");
		String transferState = intent.getStringExtra(TransferState.class.getSimpleName());

		if (TransferState.FAILED.name().equals(transferState)) {
			uploadFail(primaryKey, (Exception) intent.getSerializableExtra(Exception.class.getSimpleName()));
		} else if (TransferState.COMPLETED.name().equals(transferState)) {
			uploadSuccess(primaryKey);
		} else if (TransferState.IN_PROGRESS.name().equals(transferState)) {
			uploadInProgress(primaryKey, intent.getIntExtra("percent", -1));
		} else {
			uploadUnknown(primaryKey);
		}
	}

	public abstract void uploadInProgress(String primaryKey, int percent);
	public abstract void uploadUnknown(String primaryKey);
	public abstract void uploadFail(String primaryKey, Exception e);
	public abstract void uploadSuccess(String primaryKey);
}
