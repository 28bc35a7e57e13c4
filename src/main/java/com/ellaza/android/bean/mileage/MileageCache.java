/*
 * Holds the running state for mileage accumulation: the previous coordinate point, the time of the
 * last completed calculation, and the metres summed so far. The constructor seeds the previous
 * point, addTotalMeter grows the sum, and clear returns all three fields to their initial values.
 */
package com.ellaza.android.bean.mileage;

import android.graphics.Point;

/**
 * 里程缓存对象
 */
public class MileageCache {
	/**
	 * 上一个经纬度坐标点
	 */
	private Point previousData = null;

	/**
	 * 上一次里程计算完成时间戳
	 */
	private long lastTime = 0L;
	/**
	 * 累计的总距离（米）
	 */
	private int totalMeter = 0;
	public MileageCache(Point point){
		setPrePonit(point);
	}
	public Point getPrePoint() {
		return previousData;
	}

	public void setPrePonit(Point point) {
		this.previousData = point;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public int getTotalMeter() {
		return totalMeter;
	}

	/**
	 * Adds the given delta to the running sum instead of replacing it. The sum is an int, so it
	 * wraps if it goes past Integer.MAX_VALUE.
	 */
	public void addTotalMeter(int totalMeter) {
		this.totalMeter += totalMeter;
	}

	public void clear() {
		previousData = null;
		lastTime = 0L;
		totalMeter = 0;
	}
	
	@Override
	public String toString() {
		return "MileageCache{" +
				"previousData=" + previousData +
				", lastTime=" + lastTime +
				", totalMeter=" + totalMeter +
				'}';
	}
}
