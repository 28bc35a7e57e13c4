/*
 * One violation entry, with every value kept as a string. AuthorityManager.parseRecord fills it
 * from one element of the server's "violations" array.
 */
package com.ellaza.violation.bean;

import android.support.annotation.Nullable;

/**
 * 
 * 车辆违章记录
 */
public class ViolationItem {
	private String time = null;
	private String address = null;
	private String reason = null;
	private String point = null;
	private String fine = null;
	/**
	 * parseRecord fills province, city and processStatus with optString, which yields "" when the
	 * key is absent. They can still be null if set directly or never set.
	 */
	private String province;
	private String city;
	private String processStatus;

	@Nullable
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	@Nullable
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Nullable
	public String getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}
}
