/*
 * Plain record of one base-map download, keyed by package id and holding status, status provider,
 * three timestamps and a description. It can be built all at once through the full constructor, or
 * empty and then filled field by field through setters. No method changes more than one field, so
 * keeping the times in step with the status is up to callers. The fields are package-private, so
 * classes in the same package can read and write them without the accessors.
 */
package com.ellaza.android.mapbarmap.datastore2.dbbean;

/**
 * 底图下载记录
 */
public class DatastoreDownloadItem {
	/**
	 * 包id
	 */
	String id;
	/**
	 * 状态
	 */
	int status;
	/**
	 * 状态提供者
	 */
	int statusProvider;
	/**
	 * 记录创建时间
	 */
	long  recordTime;
	/**
	 * 最后修改状态的时间
	 */
	long lastModifyStatusTime;
	/**
	 * 最后操作状态的时间
	 */
	long lastOperateStatusTime;
	/**
	 * 描述
	 */
	String desc;

	/**
	 * Leaves id and desc null and every number at 0.
	 */
	public DatastoreDownloadItem() {
	}

	/**
	 * The arguments follow field order; recordTime and the two last-status times are easy to swap,
	 * since all three are longs.
	 */
	public DatastoreDownloadItem(String id, int status, int statusProvider,
								 long recordTime, long lastModifyStatusTime, long lastOperateStatusTime,
								 String desc) {
		this.id = id;
		this.status = status;
		this.statusProvider = statusProvider;
		this.recordTime = recordTime;
		this.lastModifyStatusTime = lastModifyStatusTime;
		this.lastOperateStatusTime = lastOperateStatusTime;
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * The status times are not updated here; callers set lastModifyStatusTime or
	 * lastOperateStatusTime themselves.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatusProvider() {
		return statusProvider;
	}

	public void setStatusProvider(int statusProvider) {
		this.statusProvider = statusProvider;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public long getLastModifyStatusTime() {
		return lastModifyStatusTime;
	}

	public void setLastModifyStatusTime(long lastModifyStatusTime) {
		this.lastModifyStatusTime = lastModifyStatusTime;
	}

	public long getLastOperateStatusTime() {
		return lastOperateStatusTime;
	}

	public void setLastOperateStatusTime(long lastOperateStatusTime) {
		this.lastOperateStatusTime = lastOperateStatusTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * The string fields are quoted, so a null id prints as 'null'.
	 */
	@Override
	public String toString() {
		return "DatastoreDownloadItem{" +
				"id='" + id + '\'' +
				", status=" + status +
				", statusProvider=" + statusProvider +
				", recordTime=" + recordTime +
				", lastModifyStatusTime=" + lastModifyStatusTime +
				", lastOperateStatusTime=" + lastOperateStatusTime +
				", desc='" + desc + '\'' +
				'}';
	}
}
