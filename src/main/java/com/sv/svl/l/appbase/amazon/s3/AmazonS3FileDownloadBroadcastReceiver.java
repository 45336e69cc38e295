/*
 * Base receiver for S3 download broadcasts. Each intent is unpacked into a transfer state name, a
 * download descriptor and a percentage, then dispatched to one of four abstract callbacks that
 * subclasses implement.
 */
package com.sv.svl.l.appbase.amazon.s3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidbase.log.LOG;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

//파일 다운로드 진행상황을 받는 BroadcastReceiver
public abstract class AmazonS3FileDownloadBroadcastReceiver extends BroadcastReceiver {
	private String transferState;
	private int percent;
	private AmaonS3FileDownlaodDT downlaodDT;

	public AmazonS3FileDownloadBroadcastReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each extra is read in its own try, so a failing read leaves only that field at its
		// previous value and the rest still load.
		try {
			transferState = intent.getStringExtra(TransferState.class.getSimpleName());
		} catch (Exception e) {
			LOG.e(e);
		}

		try {
			downlaodDT = intent.getParcelableExtra(AmaonS3FileDownlaodDT.class.getCanonicalName());
		} catch (Exception e) {
			LOG.e(e);
		}

		try {
			percent = intent.getIntExtra("percent", 0);
		} catch (Exception e) {
			LOG.e(e);
		}

		// A missing descriptor goes to downloadUnknown with null. States other than FAILED,
		// COMPLETED and IN_PROGRESS also end there, and only IN_PROGRESS receives the percent,
		// which defaults to 0.
		if(null == downlaodDT) {
			downloadUnknown(downlaodDT);
			return;
		}

		if (TransferState.FAILED.name().equals(transferState)) {
			downloadFail(downlaodDT, downlaodDT.getDownloadType());
		} else if (TransferState.COMPLETED.name().equals(transferState)) {
			downloadSuccess(downlaodDT, downlaodDT.getDownloadType());
		} else if (TransferState.IN_PROGRESS.name().equals(transferState)) {
			downloadInProgress(downlaodDT, downlaodDT.getDownloadType(), percent);
		} else {
			downloadUnknown(downlaodDT);
		}
	}

	public abstract void downloadFail(AmaonS3FileDownlaodDT downloadDT, String downloadType);
	public abstract void downloadSuccess(AmaonS3FileDownlaodDT downloadDT, String downloadType);
	public abstract void downloadInProgress(AmaonS3FileDownlaodDT downloadDT, String downloadType, int nProgress);
	public abstract void downloadUnknown(AmaonS3FileDownlaodDT downloadDT);
}
