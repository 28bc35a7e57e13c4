/*
 * Holds two detected lane lines as segments, each with a start point and an end point, plus an
 * integer departure value. All fields are plain numbers set through setters with no checking.
 */
package com.ellaza.enavi.ar.entity;

public class ArLane {

	/**
	 * Raw departure code; nothing in this class limits its range.
	 */
	private int departure;
	/**
	 * The left line runs from (leftStartX, leftStartY) to (leftEndX, leftEndY), and the right line
	 * on the next line is stored the same way; every coordinate defaults to 0.
	 */
	private float leftStartX, leftStartY, leftEndX, leftEndY;
	private float rightStartX, rightStartY, rightEndX, rightEndY;

	public int getDeparture() {
		return departure;
	}

	public void setDeparture(int departure) {
		this.departure = departure;
	}

	public float getLeftEndX() {
		return leftEndX;
	}

	public void setLeftEndX(float leftEndX) {
		this.leftEndX = leftEndX;
	}

	public float getLeftEndY() {
		return leftEndY;
	}

	public void setLeftEndY(float leftEndY) {
		this.leftEndY = leftEndY;
	}

	public float getLeftStartX() {
		return leftStartX;
	}

	public void setLeftStartX(float leftStartX) {
		this.leftStartX = leftStartX;
	}

	public float getLeftStartY() {
		return leftStartY;
	}

	public void setLeftStartY(float leftStartY) {
		this.leftStartY = leftStartY;
	}

	public float getRightEndX() {
		return rightEndX;
	}

	public void setRightEndX(float rightEndX) {
		this.rightEndX = rightEndX;
	}

	public float getRightEndY() {
		return rightEndY;
	}

	public void setRightEndY(float rightEndY) {
		this.rightEndY = rightEndY;
	}

	public float getRightStartX() {
		return rightStartX;
	}

	public void setRightStartX(float rightStartX) {
		this.rightStartX = rightStartX;
	}

	public float getRightStartY() {
		return rightStartY;
	}

	public void setRightStartY(float rightStartY) {
		this.rightStartY = rightStartY;
	}

}
