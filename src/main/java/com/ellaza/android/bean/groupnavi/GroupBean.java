package com.ellaza.android.bean.groupnavi;

/**
 * A navigation group as the group service keeps it: id, name, owner and the shared destination
 * (name and position, in the engine's 1e-5 degree units).
 */
public class GroupBean {
	private String groupId;
	private String groupName;
	private String ownerId;
	private String destName;
	private int lon;
	private int lat;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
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
}
