package com.zallalor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A position passed to and from the DVR service (gps update, recorded track).
 */
public class GpsInfo implements Parcelable {

	private double longitude;
	private double latitude;
	private float speed;

	public GpsInfo(double longitude, double latitude, float speed) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.speed = speed;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public float getSpeed() {
		return speed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeFloat(speed);
	}

	public static final Creator<GpsInfo> CREATOR = new Creator<GpsInfo>() {
		@Override
		public GpsInfo createFromParcel(Parcel source) {
			return new GpsInfo(source.readDouble(), source.readDouble(), source.readFloat());
		}

		@Override
		public GpsInfo[] newArray(int size) {
			return new GpsInfo[size];
		}
	};

	@Override
	public String toString() {
		return "GpsInfo[" + longitude + "," + latitude + "," + speed + "]";
	}
}
