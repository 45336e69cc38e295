package com.sv.svl.l.appbase.amazon;

import android.os.Environment;

import java.io.File;

public class AmazonConstant {
	public static final String S3_BUCKET_DIR = "contents/"; //s3 - Bucket의 폴더
	/**
	 * Resolved once at class load from the external storage root, so the path stays fixed for the
	 * life of the process.
	 */
	public static final String S3_TEMP_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "sampleapp" + File.separator + "uploadFile"; //업로드 하는 파일들이 일시적으로 저장 될 폴더
	public static final String CERTIFY_POOL = "YOUR_CERTIFY_POOL_ID";
	public static final String S3_BUCKET_NAME = "file.sampleapp.example";
	public static final String S3_ENDPOINT = "s3.us-east-1.amazonaws.com";
	/**
	 * Download and upload use different action strings, so a receiver registered for one never
	 * sees the other's broadcasts.
	 */
	public static final String S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER = "S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER"; //파일 업/다운로드완료 브로드캐스트 intentfilter
	public static final String S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER = "S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"; //파일 업/다운로드완료 브로드캐스트 intentfilter
}
