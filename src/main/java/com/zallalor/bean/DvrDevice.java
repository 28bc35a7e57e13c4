package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A car camera that the DVR service supports: its id (as select takes it) and name.
 */
public class DvrDevice implements Parcelable {

	private int id;
	private String name;

	public DvrDevice(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}

	public static final Creator<DvrDevice> CREATOR = new Creator<DvrDevice>() {
		@Override
		public DvrDevice createFromParcel(Parcel source) {
			return new DvrDevice(source.readInt(), source.readString());
		}

		@Override
		public DvrDevice[] newArray(int size) {
			return new DvrDevice[size];
		}
	};

	@Override
	public String toString() {
		return "DvrDevice[" + id + "," + name + "]";
	}
}
