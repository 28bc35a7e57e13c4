/*
 * Holds three boolean flags and carries them across Android Parcel boundaries, writing each flag
 * as one byte and rebuilding the object through CREATOR by reading the bytes back in the same
 * order.
 */
package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrProp implements Parcelable {

	private boolean isSync;
	private boolean isAudioEnable;
	private boolean isGpsEnable;

	public DvrProp() {

	}

	public DvrProp(boolean isSync, boolean isAudioEnable, boolean isGpsEnable) {
		this.isSync = isSync;
		this.isAudioEnable = isAudioEnable;
		this.isGpsEnable = isGpsEnable;
	}

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	public boolean isAudioEnable() {
		return isAudioEnable;
	}

	public void setAudioEnable(boolean isAudioEnable) {
		this.isAudioEnable = isAudioEnable;
	}

	public boolean isGpsEnable() {
		return isGpsEnable;
	}

	public void setGpsEnable(boolean isGpsEnable) {
		this.isGpsEnable = isGpsEnable;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// One byte per flag, 1 for true and 0 for false; this order must match the reads in
		// createFromParcel, or the values land in the wrong fields.
		dest.writeByte((byte) (isSync ? 0x01 : 0x00));
		dest.writeByte((byte) (isAudioEnable ? 0x01 : 0x00));
		dest.writeByte((byte) (isGpsEnable ? 0x01 : 0x00));
	}

	public static final Creator<DvrProp> CREATOR = new Creator<DvrProp>() {

		@Override
		public DvrProp createFromParcel(Parcel source) {
			// Any nonzero byte reads as true, so a stray value of 5 would also give true.
			boolean isSync = source.readByte() != 0x00;
			boolean isAudioEnable = source.readByte() != 0x00;
			boolean isGpsEnable = source.readByte() != 0x00;
			return new DvrProp(isSync, isAudioEnable, isGpsEnable);
		}

		@Override
		public DvrProp[] newArray(int size) {
			return new DvrProp[size];
		}
	};
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("DvrProp [");
		buffer.append("isSync=" + isSync + ", ");
		buffer.append("isAudioEnable=" + isAudioEnable + ", ");
		buffer.append("isGpsEnable=" + isGpsEnable);
		buffer.append("]");
		return buffer.toString();
	}

}
