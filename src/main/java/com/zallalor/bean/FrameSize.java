/*
 * Stores a width and height pair, writes both as ints to an Android Parcel, and compares sizes by
 * value so instances can serve as keys in hash-based collections.
 */
package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FrameSize implements Parcelable {

	private int witdh;
	private int height;

	public FrameSize() {
		super();
	}

	public FrameSize(int witdh, int height) {
		this.witdh = witdh;
		this.height = height;
	}

	public int getWitdh() {
		return witdh;
	}

	public void setWitdh(int witdh) {
		this.witdh = witdh;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(witdh);
		dest.writeInt(height);
	}

	public static final Creator<FrameSize> CREATOR = new Creator<FrameSize>() {
		@Override
		public FrameSize createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readInt fills witdh and the
			// second fills height, which matches the write order.
			return new FrameSize(source.readInt(), source.readInt());
		}

		@Override
		public FrameSize[] newArray(int size) {
			return new FrameSize[size];
		}
	};
	
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o instanceof FrameSize) {
			FrameSize frame = (FrameSize) o;
			return (this.witdh == frame.witdh) && (this.height == frame.height);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Equal sizes always give equal products, as equals requires; different sizes can collide,
		// for example 2x3 and 3x2 both give 6, and equals then tells them apart.
		return this.witdh * this.height;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("FrameSize [");
		buffer.append("witdh=" + witdh + ", ");
		buffer.append("height=" + height);
		buffer.append("]");
		return buffer.toString();
	}

}
