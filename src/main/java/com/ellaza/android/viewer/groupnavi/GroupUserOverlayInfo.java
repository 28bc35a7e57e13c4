package com.ellaza.android.viewer.groupnavi;

import android.graphics.Bitmap;
import android.graphics.Point;

/** What a group member's map icon shows: where the member is, the traffic there, the avatar. */
public class GroupUserOverlayInfo {
	private String userId;
	private Point position;
	private int tmcState;
	private int speed;
	private String userImg;
	private Bitmap avatar;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public int getTmcState() {
		return tmcState;
	}

	public void setTmcState(int tmcState) {
		this.tmcState = tmcState;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}
}
