package com.ellaza.android.mapbarmap.core.storage;

import java.io.File;

/** Total and free bytes of a storage volume. */
public class Quota {

	private final long totalSpace;
	private final long freeSpace;

	public Quota(long totalSpace, long freeSpace) {
		this.totalSpace = totalSpace;
		this.freeSpace = freeSpace;
	}

	/** The volume that holds dir. */
	public Quota(File dir) {
		this(dir.getTotalSpace(), dir.getUsableSpace());
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public long getFreeSpace() {
		return freeSpace;
	}
}
