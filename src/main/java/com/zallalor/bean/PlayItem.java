package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recording in the DVR's play back list.
 */
public class PlayItem implements Parcelable {

	private String name;
	private int seconds;
	private boolean locked;

	public PlayItem(String name, int seconds, boolean locked) {
		this.name = name;
		this.seconds = seconds;
		this.locked = locked;
	}

	public String getName() {
		return name;
	}

	public int getSeconds() {
		return seconds;
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(seconds);
		dest.writeByte((byte) (locked ? 0x01 : 0x00));
	}

	public static final Creator<PlayItem> CREATOR = new Creator<PlayItem>() {
		@Override
		public PlayItem createFromParcel(Parcel source) {
			return new PlayItem(source.readString(), source.readInt(), source.readByte() != 0x00);
		}

		@Override
		public PlayItem[] newArray(int size) {
			return new PlayItem[size];
		}
	};
}
