package com.ellaza.android.bean.mileage;

import java.io.Serializable;

/** One counted trip: its distance in metres and its start and end times (ms). */
public class MileageInfo implements Serializable {
	private int meter;
	private long startTime;
	private long endTime;

	public MileageInfo(int meter, long startTime, long endTime) {
		this.meter = meter;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getMeter() {
		return meter;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
