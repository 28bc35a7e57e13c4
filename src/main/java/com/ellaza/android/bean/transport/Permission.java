/*
 * Enum of permission kinds, each carrying a fixed integer authority value returned by authority().
 */
package com.ellaza.android.bean.transport;

/**
 * 权限。
 */
public enum Permission {

	All(2017),
	None( -1),
	Download(201),
	Upload(202),
	FetchInfo(203),
	;
	
	private int authority;	// 权限值
	public int authority() {
		return authority;
	}
	Permission(int authority) {
		this.authority = authority;
	}
}
