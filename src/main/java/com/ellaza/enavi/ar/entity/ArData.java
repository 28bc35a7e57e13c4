/*
 * Bundle of one AR data update: a timestamp, an integer type, a lane, a list of surrounding cars,
 * a raw camera frame with its size, and a multi-lane description. The static constants give codes
 * for safety levels and for kinds of content, but this class never checks stored values against
 * them.
 */
package com.ellaza.enavi.ar.entity;

import java.util.ArrayList;
import java.util.List;

public class ArData {

	/**
	 * 绿：安全
	 */
	public static final int GREEN = 0;
	/**
	 * 黄：预警
	 */
	public static final int YELLOW = 1;

	/**
	 * 红：警告
	 */
	public static final int RED = 2;

	/**
	 * 车道线
	 */
	public static final int LANE = 3;
	/**
	 * 周边车辆
	 */
	public static final int CARS = 4;
	/**
	 * 电子眼、测速
	 */
	public static final int CAMERA = 6;

	/**
	 * NLane
	 */
	public static final int NLANE = 8;


	private long timestamp;// 数据时间戳
	private int type;
	private ArLane lane;// 车道对象
	/**
	 * Starts as an empty list, so getCarList returns null only after setCarList(null). The getter
	 * returns the live list, so callers that add cars change this object.
	 */
	private List<ArCar> carList = new ArrayList<>();
	private byte[] frame;// 相机视频帧
	/**
	 * The frame size stays 1280 by 720 unless the setters change it, and setFrame keeps the array
	 * reference it is given.
	 */
	private int frameWidth = 1280;// 相机视频帧宽度
	private int frameHeight = 720;// 相机视频帧高度
	private ArNLane nLane;

	public List<ArCar> getCarList() {
		return carList;
	}

	public byte[] getFrame() {
		return frame;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public ArLane getLane() {
		return lane;
	}

	public ArNLane getNLane() {
		return nLane;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getType() {
		return type;
	}

	public void setCarList(List<ArCar> carList) {
		this.carList = carList;
	}

	public void setFrame(byte[] frame) {
		this.frame = frame;
	}

	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}

	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}

	public void setLane(ArLane lane) {
		this.lane = lane;
	}

	public void setNLane(ArNLane lane) {
		this.nLane = lane;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(int type) {
		this.type = type;
	}
}
