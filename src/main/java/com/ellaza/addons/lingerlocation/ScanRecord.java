/*
 * Common view of a scan that LocationCache and the calculator read: id, signal strength and time.
 */
package com.ellaza.addons.lingerlocation;

import java.util.Date;

/**
 * 扫描信息的公共接口.
 *
 */
public interface ScanRecord {

	public long getTimeStamp();

	public int getRssi();

	public Date getDate();

	public String getId();
}
