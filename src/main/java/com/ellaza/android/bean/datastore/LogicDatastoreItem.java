/*
 * Mutable holder for one data store entry: its place in a hierarchy, its key and display name, its
 * sort position, how many children it has, and its download state, type, sizes and progress. Every
 * setter stores its argument without checks, so callers must keep the values consistent. Only
 * childCount, state and downloadType start with a value; the other object fields start as null.
 */
package com.ellaza.android.bean.datastore;

import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;

public class LogicDatastoreItem {
	private EnumHierarchy hierarchy;

	private String key;

	private String name;

	private int sortIndex;

	/**
	 * Starts at zero, so an item whose children were never counted reports none.
	 */
	private int childCount = 0;

	/**
	 * Starts at FLAG_NONE, so getState on a fresh item returns this value and never null.
	 */
	private EnumDownloadState state = EnumDownloadState.FLAG_NONE;

	/**
	 * Starts at TYPE_NONE, so getDownloadType on a fresh item returns this value and never null.
	 */
	private EnumDownloadType downloadType = EnumDownloadType.TYPE_NONE;

	/**
	 * Held as an int, while totalSize is a long. Comparing the two or working out a ratio promotes
	 * this value to long, which avoids overflow on the total side.
	 */
	private int downloadedSize;

	private long totalSize;

	private int incrementUpdateDataSize;

	private String description;

	/**
	 * installProgress and downloadProgress are floats that no code here limits to any range; their
	 * scale is whatever the caller stores.
	 */
	private float installProgress;

	private float downloadProgress;

	public EnumHierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(EnumHierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public EnumDownloadState getState() {
		return state;
	}

	public void setState(EnumDownloadState state) {
		this.state = state;
	}

	public EnumDownloadType getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(EnumDownloadType downloadType) {
		this.downloadType = downloadType;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * Takes a long, so totals past the int range are kept; downloadedSize cannot hold values that
	 * large.
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getIncrementUpdateDataSize() {
		return incrementUpdateDataSize;
	}

	public void setIncrementUpdateDataSize(int incrementUpdateDataSize) {
		this.incrementUpdateDataSize = incrementUpdateDataSize;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getInstallProgress() {
		return installProgress;
	}

	public void setInstallProgress(float installProgress) {
		this.installProgress = installProgress;
	}

	public float getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(float downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * Lists every field. String fields are printed inside single quotes, so a null key prints as
	 * 'null'. Enum fields print through their own toString.
	 */
	@Override
	public String toString() {
		return "LogicDatastoreItem{" +
				"hierarchy=" + hierarchy +
				", key='" + key + '\'' +
				", name='" + name + '\'' +
				", sortIndex=" + sortIndex +
				", childCount=" + childCount +
				", state=" + state +
				", downloadType=" + downloadType +
				", downloadedSize=" + downloadedSize +
				", totalSize=" + totalSize +
				", incrementUpdateDataSize=" + incrementUpdateDataSize +
				", description='" + description + '\'' +
				", installProgress=" + installProgress +
				", downloadProgress=" + downloadProgress +
				'}';
	}
}
