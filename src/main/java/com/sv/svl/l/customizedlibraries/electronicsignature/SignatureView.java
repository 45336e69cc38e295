/*
 * Hosts a finger-drawn signature pad, saves the drawing as a PNG on external storage, registers it
 * in the device image gallery and uploads it to Amazon S3 through a background service. On the
 * first window focus it adds a DrawLine, sized from the display, to a child layout. screenshot
 * must run before uploadSignatureToAmazonS3, because the upload reads the gallery Uri that
 * screenshot stores in signatureUri. The upload saves a file record in Realm, starts
 * AmazonS3FileUploadService and listens for its broadcasts through fileUploadBR, which stops the
 * service, resets the pad and reports to the listener. An authorization failure triggers a
 * re-sign-in and a full retry of the upload.
 */
package com.sv.svl.l.customizedlibraries.electronicsignature;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.unit.UnitConvertor;

import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileRealm;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileRealmFactory;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileTempFileCopier;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.sv.svl.l.appbase.amazon.s3.AmazonS3FileUploadService;
import com.sv.svl.l.member.MemberRealm;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureView extends LinearLayout {

	/**
	 * Null until the first focus gain creates it; the upload callbacks call clear on it.
	 */
	public DrawLine drawLine = null;

	public SignatureView(Context context) {
		super(context);
	}

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public SignatureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The null check makes this run once: later focus gains find drawLine already set.
		// findViewById searches this view's descendants, so aoes_signature_view must be inside
		// this view's content.
		if(hasFocus && this.drawLine == null) {
			LinearLayout signatureView = (LinearLayout) findViewById(R.id.aoes_signature_view);
			@SuppressWarnings("deprecation")
			Display display = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point screenPoint = new Point();
			display.getSize(screenPoint);
			if(signatureView != null) {
				// The right edge is the display width less 64 dp, and the bottom is 179.5 dp; the dp
				// values go through DpToPx.
				Rect rtDrawVerticalLine = new Rect(0, 0, screenPoint.x - UnitConvertor.DpToPx(64, this.getContext()), UnitConvertor.DpToPx(179.5f, this.getContext()));
				// Skips the pad when either edge converts to zero, leaving drawLine null so that a
				// later focus gain tries again.
				if (rtDrawVerticalLine.bottom != 0 && rtDrawVerticalLine.right != 0) {
					this.drawLine = new DrawLine(getContext(), rtDrawVerticalLine);
					signatureView.addView(this.drawLine);
					this.drawLine.setLineColor();
				}
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/** 전자서명하고 서명한 이미지를 갤러리에 등록 */
	Uri signatureUri;
	private String signatureImageName;
	/**
	 * Captures v through its drawing cache, writes it as a full-quality PNG at
	 * SuperVank/signature.png under external storage, and returns that path. It returns null when
	 * the folder is missing and cannot be created. The file name never changes, so each call
	 * overwrites the previous signature.
	 */
	public String screenshot(View v) {
		// View, Bitmap 초기화
		Bitmap bitmap = null;
		v.setDrawingCacheEnabled(true);
		v.bringToFront();
		// layout의 이미지를
		bitmap = v.getDrawingCache();
		// sdcard 경로의 SuperVank 폴더에 signature.png로 저장한다.
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(strPath, "/SuperVank");
		boolean isFileExist = file.exists();
		File fileCacheItem = null;
		// Both branches set signatureImageName, which deleteExistingSignatureImage reads. If mkdir
		// fails, fileCacheItem stays null and nothing is written.
		if(isFileExist) { // file 존재시
			fileCacheItem = new File(file, "signature.png");
			this.signatureImageName = fileCacheItem.getPath();
		}
		else { // file 미존재시
			boolean isFileMkdir = file.mkdir();
			if(isFileMkdir) {
				fileCacheItem = new File(file, "signature.png");
				this.signatureImageName = fileCacheItem.getPath();
			}
		}
		if(fileCacheItem != null){
			// 이미 저장된 서명 이미지 미디어 스캐너에서 제거
			this.deleteExistingSignatureImage();
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(fileCacheItem);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				// Closing here completes the PNG before it is registered in the gallery. The
				// finally block closes the stream again, which covers an exception thrown before
				// this line.
				outStream.close();
				// 이미지 갤러리에 등록된 signatureUri로 빼낼수 있도록
				this.signatureUri = addImageToGallery(this.getContext().getContentResolver(), "png", new File(this.signatureImageName));
			}
			catch (IOException exception) {
				exception.printStackTrace();
				LOG.d(exception);
			}
			finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException exception) {
						exception.printStackTrace();
						LOG.d(exception);
					}
				}
			}
		}
		// Turned off on every path, including when no file was made.
		v.setDrawingCacheEnabled(false);
		return fileCacheItem != null ? fileCacheItem.getPath() : null;
	}

	/** 이미 저장된 서명 이미지 미디어 스캐너에서 제거합니다. */
	public void deleteExistingSignatureImage() {
		if(new File(this.signatureImageName).exists()) {
			File file = new File(this.signatureImageName);
			String where = MediaStore.Images.Media.DATA + " = ?";
			String[] selectionArgs = new String[]{file.getAbsolutePath()};
			ContentResolver contentResolver = getContext().getContentResolver();
			Cursor c = contentResolver.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, where, selectionArgs, null);
			if(c.moveToFirst()) {
				long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				contentResolver.delete(
						ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
			}
			c.close();
		}
	}

	/**
	 * Inserts a MediaStore row that points at an existing file; no bytes are copied. DATE_ADDED is
	 * in seconds and DATE_TAKEN in milliseconds, which is why only the first is divided by 1000.
	 * mimeType is only the subtype, so "png" becomes image/png.
	 */
	public Uri addImageToGallery(final ContentResolver cr, final String mimeType, File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, file.getName());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.DESCRIPTION, "");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + mimeType);
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.MediaColumns.DATA, file.toString());
		return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Needs the context to be an AppbaseActivity with a signed-in member, and needs signatureUri
	 * set by screenshot. The key and server file name are the user code, an underscore and the
	 * first ten digits of the millisecond clock. While the clock has 13 digits those ten are whole
	 * seconds: user code A at 1234567890123 ms gives A_1234567890.
	 */
	public void uploadSignatureToAmazonS3() {
		MemberRealm signedMemberRealm = ((AppbaseActivity)getContext()).getSignedMember();

		// 데이터베이스에 파일업로드를 위해 업로드할 파일정보 저장
		AmazonS3FileRealm amazonS3FileRealm = AmazonS3FileRealmFactory.instance.getFileRealm(getContext(), signatureUri, signedMemberRealm.getProfileImage_fileName_inS3())
		.setPrimaryKey(signedMemberRealm.getUser_code()+"_"+String.valueOf(System.currentTimeMillis()).substring(0,10))
		.setServerBucketDir("users/signature/"+signedMemberRealm.getUuid())
		.setServerFileName(signedMemberRealm.getUser_code()+"_"+String.valueOf(System.currentTimeMillis()).substring(0,10))
		.setUploader(signedMemberRealm.getEmail())
		.setAwsCognitoIdToken(signedMemberRealm.getAwsCognitoIdToken())
		.setPreparedResult("preparedResult")
		.setUsingIdentityId(true);

		// The temp copy is made before the record is saved. An IOException here is only printed,
		// so the record is still stored and the service still started.
		try {
			// 업로드할 파일(원본)을 임시공간에 복사
			new AmazonS3FileTempFileCopier().copy(getContext(), amazonS3FileRealm);
		} catch (IOException exception) {
			exception.printStackTrace();
		}

		// The record is committed before the service is started at the end of this method.
		Realm realmInstance = Realm.getDefaultInstance();
		try {
			realmInstance.beginTransaction();
			realmInstance.insertOrUpdate(amazonS3FileRealm);
			realmInstance.commitTransaction();
		}
		finally {
			if(realmInstance != null) {
				realmInstance.close();
			}
		}

		// Unregistering first keeps the receiver from being registered twice when this method
		// reruns. On the first call, or after a callback has already unregistered it, the
		// exception is caught and ignored.
		try {
			getContext().unregisterReceiver(this.fileUploadBR);
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
		getContext().registerReceiver(this.fileUploadBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));

		getContext().startService(new Intent(getContext(), AmazonS3FileUploadService.class));

		((AppbaseActivity)getContext()).showLoading();
	}

	/** 파일 전송 모니터링을 위한 BroadcastReceiver */
	private AmazonS3FileUploadBroadcastReceiver fileUploadBR = new AmazonS3FileUploadBroadcastReceiver() {

		// Progress and unknown states are only logged; the receiver stays registered and the
		// loading indicator stays up.
		@Override
		public void uploadInProgress(String primaryKey, int percent) {
			LOG.d("uploadInProgress : "+primaryKey+" , percent : "+percent);
		}

		@Override
		public void uploadUnknown(String primaryKey) {
			LOG.d("uploadUnknown : "+primaryKey);
		}

		// The receiver and service are stopped first. Then the Realm record and its temp file are
		// removed by primary key, so a retry starts from a fresh record.
		@Override
		public void uploadFail(String primaryKey, Exception e) {
			LOG.e("uploadFail : "+primaryKey, e);
			getContext().unregisterReceiver(this);
			getContext().stopService(new Intent(getContext(), AmazonS3FileUploadService.class));
			try(Realm realmInstance = Realm.getDefaultInstance()) {
				AmazonS3FileRealm amazonS3ModifiedFilePath = realmInstance.where(AmazonS3FileRealm.class).equalTo("primaryKey",primaryKey).findFirst();
				if(amazonS3ModifiedFilePath != null) {
					amazonS3ModifiedFilePath.getTempFile().delete();
					realmInstance.beginTransaction();
					amazonS3ModifiedFilePath.deleteFromRealm();
					realmInstance.commitTransaction();
				}
			}
			// 인증에러 발생시 => Cognito 인증 갱신후 파일업로드 재시도
			if(e != null && e.getMessage() != null && NotAuthorizedException.class.getSimpleName().equals(e.getClass().getSimpleName())) {
				// The exception class is matched by simple name, and only when it has a message.
				// This path leaves the loading indicator up for the retry and does not reset the
				// pad.
				uploadFail_by_NotAuthorizedException(e);
			}
			else {
				((AppbaseActivity)getContext()).findViewById(R.id.aoes_ll).setVisibility(View.GONE);
				// Hides aoes_ll and clears the drawing before reporting, the same reset that
				// uploadSuccess performs.
				drawLine.clear();
				((AppbaseActivity)getContext()).hideLoading();
				if(signatureFileUploadListener != null) {
					signatureFileUploadListener.fail(e);
				}
			}
		}

		@Override
		public void uploadSuccess(String primaryKey) {
			LOG.d("uploadSuccess : "+primaryKey);
			getContext().unregisterReceiver(this);
			getContext().stopService(new Intent(getContext(), AmazonS3FileUploadService.class));
			((AppbaseActivity)getContext()).findViewById(R.id.aoes_ll).setVisibility(View.GONE);
			drawLine.clear();
			((AppbaseActivity)getContext()).hideLoading();
			if(signatureFileUploadListener != null) {
				signatureFileUploadListener.success(primaryKey);
			}
		}
	};

	/** [Cognito Access Token 만료시 재시도하는 파일업로드] - Cognito 인증 갱신 후 파일 업로드를 재시도 */
	private void uploadFail_by_NotAuthorizedException(Exception e) {
		((AppbaseActivity)getContext()).reSiginin_when401(new Runnable() { // [Cognito Access Token 만료시 재시도][ onSuccess ][ Cognito 인증 갱신 성공후 수행 ]
			// Runs the whole upload again, building a new record with a new key from the same
			// signatureUri.
			@Override
			public void run() {
				// 이미지파일업로드 재시도
				uploadSignatureToAmazonS3();
			}
		}, new Runnable() { // [Cognito Access Token 만료시 재시도][ onFail ][ Cognito 인증 갱신 실패후 수행 ]
			// If re-sign-in fails, the loading indicator is hidden and the listener is told. The
			// pad is not cleared and aoes_ll stays visible.
			@Override
			public void run() {
				((AppbaseActivity)getContext()).hideLoading();
				if(signatureFileUploadListener != null) {
					signatureFileUploadListener.fail(e);
				}
			}
		});
	}

	/** SignatureFileUpload 리스너 */
	public interface SignatureFileUploadListener {
		/**
		 * Receives the upload record's primary key, as passed from uploadSuccess.
		 */
		void success(String savedImageBucketPath);
		void fail(Exception e);
	}
	/**
	 * Optional; every callback checks it for null before calling it.
	 */
	private SignatureFileUploadListener signatureFileUploadListener;
	public void setSignatureFileUploadListener(SignatureFileUploadListener signatureFileUploadListener) {
		this.signatureFileUploadListener = signatureFileUploadListener;
	}

}
