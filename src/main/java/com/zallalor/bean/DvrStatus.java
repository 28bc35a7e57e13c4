/*
 * Holds six boolean status flags and sends them through an Android Parcel. writeToParcel stores
 * each flag as one byte in a fixed order, and CREATOR reads six bytes in that same order to build
 * a new instance. The setters change single flags without touching the others.
 */
package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrStatus implements Parcelable {

	private boolean isSync;
	private boolean isCameraSwitch;
	private boolean isTFExist;
	private boolean isTFError;
	private boolean isRecording;
	private boolean isSosOn;

	/**
	 * Leaves every flag at the Java default of false.
	 */
	public DvrStatus() {

	}

	public DvrStatus(boolean isSync, boolean isCameraSwitch, boolean isTFExist,
			boolean isTFError, boolean isRecording, boolean isSosOn) {
		this.isSync = isSync;
		this.isCameraSwitch = isCameraSwitch;
		this.isTFExist = isTFExist;
		this.isTFError = isTFError;
		this.isRecording = isRecording;
		this.isSosOn = isSosOn;
	}

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	public boolean isCameraSwitch() {
		return isCameraSwitch;
	}

	public void setCameraSwitch(boolean isCameraSwitch) {
		this.isCameraSwitch = isCameraSwitch;
	}

	public boolean isTFExist() {
		return isTFExist;
	}

	public void setTFExist(boolean isTFExist) {
		this.isTFExist = isTFExist;
	}

	public boolean isTFError() {
		return isTFError;
	}

	public void setTFError(boolean isTFError) {
		this.isTFError = isTFError;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public boolean isSosOn() {
		return isSosOn;
	}

	public void setSosOn(boolean isSosOn) {
		this.isSosOn = isSosOn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Six bytes in a fixed sequence; the reads in createFromParcel follow exactly this
		// sequence, so adding or moving a flag means changing both places together.
		dest.writeByte((byte) (isSync ? 0x01 : 0x00));
		dest.writeByte((byte) (isCameraSwitch ? 0x01 : 0x00));
		dest.writeByte((byte) (isTFExist ? 0x01 : 0x00));
		dest.writeByte((byte) (isTFError ? 0x01 : 0x00));
		dest.writeByte((byte) (isRecording ? 0x01 : 0x00));
		dest.writeByte((byte) (isSosOn ? 0x01 : 0x00));
	}

	public static final Creator<DvrStatus> CREATOR = new Creator<DvrStatus>() {

		@Override
		public DvrStatus createFromParcel(Parcel source) {
			// Each read consumes the next byte, so these local reads must stay in write order; a
			// nonzero byte means true.
			boolean isSync = source.readByte() != 0x00;
			boolean isCameraSwitch = source.readByte() != 0x00;
			boolean isTFExist = source.readByte() != 0x00;
			boolean isTFError = source.readByte() != 0x00;
			boolean isRecording = source.readByte() != 0x00;
			boolean isSosOn = source.readByte() != 0x00;
			// Argument positions must follow the constructor's parameter order; swapping two of
			// them would silently exchange those flags, since all are boolean and the compiler
			// cannot tell them apart.
			return new DvrStatus(isSync, isCameraSwitch, isTFExist, isTFError,
					isRecording, isSosOn);
		}

		@Override
		public DvrStatus[] newArray(int size) {
			return new DvrStatus[size];
		}
	};

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DvrStatus [");
		buffer.append("isSync=" + isSync + ", ");
		buffer.append("isCameraSwitch=" + isCameraSwitch + ", ");
		buffer.append("isTFExist=" + isTFExist + ", ");
		buffer.append("isTFError=" + isTFError + ", ");
		buffer.append("isRecording=" + isRecording + ", ");
		buffer.append("isSosOn=" + isSosOn);
		buffer.append("]");
		return buffer.toString();
	}

}
