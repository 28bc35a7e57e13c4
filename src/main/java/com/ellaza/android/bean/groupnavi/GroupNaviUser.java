package com.ellaza.android.bean.groupnavi;

/**
 * A member of a navigation group as the group service reports it: id, name, avatar, position
 * (1e-5 degree units), speed (km/h) and the traffic state where the member drives.
 */
public class GroupNaviUser {
	private String userid;
	private String nickname;
	private String userimg;
	private int lon;
	private int lat;
	private int speed;
	private int tmcState;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getTmcState() {
		return tmcState;
	}

	public void setTmcState(int tmcState) {
		this.tmcState = tmcState;
	}
}
