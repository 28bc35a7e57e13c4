/*
 * Plain mutable holder for one detected surrounding vehicle. It stores an id, a warning type,
 * distance, speed, collision time, a front flag, a start position and an integer width and height,
 * each with a getter and setter that do no checking.
 */
package com.ellaza.enavi.ar.entity;

public class ArCar {

	private int id;

	private int warnType; // 预警类型

	private float distance; // 距离

	private float speed; // 速度

	public float getStartX() {
		return startX;
	}

	public void setStartX(float startX) {
		this.startX = startX;
	}

	public float getStartY() {
		return startY;
	}

	public void setStartY(float startY) {
		this.startY = startY;
	}

	/**
	 * These are ordinary fields even though they are declared after their accessors, and both stay
	 * 0 until their setters are called.
	 */
	private float startX, startY;

	private int width;// 车宽
	private int height;// 车高

	private float collisionTime; // 碰撞时间

	/**
	 * Defaults to false, so a car whose position was never set counts as not in front.
	 */
	private boolean isFront;// 是否处于前方

	public float getCollisionTime() {
		return collisionTime;
	}

	public void setCollisionTime(float collisionTime) {
		this.collisionTime = collisionTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWarnType() {
		return warnType;
	}

	public void setWarnType(int warnType) {
		this.warnType = warnType;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean getIsFront() {
		return isFront;
	}

	public void setIsFront(boolean isFront) {
		this.isFront = isFront;
	}
}
