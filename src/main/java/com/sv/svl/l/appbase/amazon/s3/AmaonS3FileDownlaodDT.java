/*
 * Parcelable description of one S3 download: the source bucket, folder and file name, the local
 * target path and file name, a type string and two flags. It travels in intents to
 * AmazonS3FileDownloadBroadcastReceiver and is rebuilt there through CREATOR. The flags are kept
 * as ints 1 or 0 so they can be written with writeInt, and the getters and setters convert them to
 * and from boolean.
 */
package com.sv.svl.l.appbase.amazon.s3;

import android.os.Parcel;
import android.os.Parcelable;

public class AmaonS3FileDownlaodDT implements Parcelable {

	/**
	 * Starts as an empty string rather than null. The receiver passes it as the downloadType
	 * argument of its callbacks.
	 */
	private String downloadType = "";
	private String bucketName;
	private String bucketFolderName;
	private String bucketFileName;
	private String downloadPathName;
	private String downloadFileName;
	private int isWithIdentity = 0;
	private int isRegistReceive = 0;

	public static final Creator CREATOR = new Creator() {
		@Override
		public AmaonS3FileDownlaodDT createFromParcel(Parcel source) {
			return new AmaonS3FileDownlaodDT(source);
		}

		@Override
		public AmaonS3FileDownlaodDT[] newArray(int size) {
			return new AmaonS3FileDownlaodDT[size];
		}
	};

	public AmaonS3FileDownlaodDT() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them, six strings and then two
	 * ints. A field added to one method must be added at the same position in the other, or every
	 * later value shifts.
	 */
	public AmaonS3FileDownlaodDT(Parcel source) {
		this.downloadType = source.readString();
		this.bucketName = source.readString();
		this.bucketFolderName = source.readString();
		this.bucketFileName = source.readString();
		this.downloadPathName = source.readString();
		this.downloadFileName = source.readString();
		this.isWithIdentity = source.readInt();
		this.isRegistReceive = source.readInt();
	}

	/**
	 * Booleans are mapped to 1 or 0 here; for example, passing true, false gives isWithIdentity 1
	 * and isRegistReceive 0.
	 */
	public AmaonS3FileDownlaodDT(String _downloadType, String _bucketName, String _bucketFolderName, String _bucketFileName, String _downloadPathName, String _downloadFileName, boolean _isWithIdentity, boolean _isRegistReceive) {
		downloadType = _downloadType;
		bucketName = _bucketName;
		bucketFolderName = _bucketFolderName;
		bucketFileName = _bucketFileName;
		downloadPathName = _downloadPathName;
		downloadFileName = _downloadFileName;

		if (_isWithIdentity) {
			isWithIdentity = 1;
		} else {
			isWithIdentity = 0;
		}

		if (_isRegistReceive) {
			isRegistReceive = 1;
		} else {
			isRegistReceive = 0;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.downloadType);
		dest.writeString(this.bucketName);
		dest.writeString(this.bucketFolderName);
		dest.writeString(this.bucketFileName);
		dest.writeString(this.downloadPathName);
		dest.writeString(this.downloadFileName);
		dest.writeInt(this.isWithIdentity);
		dest.writeInt(this.isRegistReceive);
	}

	public String getDownloadType() {
		return this.downloadType;
	}

	public void setDownloadType(String _value) {
		this.downloadType = _value;
	}

	public String getBucketName() {
		return this.bucketName;
	}

	public void setBucketName(String _value) {
		this.bucketName = _value;
	}

	public String getBucketFolderName() {
		return this.bucketFolderName;
	}

	public void setBucketFolderName(String _value) {
		this.bucketFolderName = _value;
	}

	public String getBucketFileName() {
		return this.bucketFileName;
	}

	public void setBucketFileName(String _value) {
		this.bucketFileName = _value;
	}

	public String getDownloadPathName() {
		return this.downloadPathName;
	}

	public void setDownloadPathName(String _value) {
		this.downloadPathName = _value;
	}

	public String getDownloadFileName() {
		return this.downloadFileName;
	}

	public void setDownloadFileName(String _value) {
		this.downloadFileName = _value;
	}

	/**
	 * Only a stored 1 reads as true; any other int, for example one read from a parcel, reads as
	 * false.
	 */
	public boolean getIsWithIdentity() {
		if (this.isWithIdentity == 1) {
			return true;
		} else {
			return false;
		}
	}

	public void setIsWithIdentity(boolean _value) {
		if (_value) {
			this.isWithIdentity = 1;
		} else {
			this.isWithIdentity = 0;
		}
	}

	public boolean getIsRegistReceive() {
		if (this.isRegistReceive == 1) {
			return true;
		} else {
			return false;
		}
	}

	public void setIsRegistReceive(boolean _value) {
		if (_value) {
			this.isRegistReceive = 1;
		} else {
			this.isRegistReceive = 0;
		}
	}
}
