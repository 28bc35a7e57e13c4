package com.ellaza.android.mapbarmap.datastore;

/** Download state of a data item; the states up to FLAG_PAUSE carry a progress. */
public enum EnumDownloadState {
	FLAG_LOADING(0), FLAG_WAITING_LOAD(1), FLAG_APPLYING(2), FLAG_WAITING_APPLY(3), FLAG_WAITING_RENAME(4),
	FLAG_PAUSE(5), FLAG_FAILED(6), FLAG_NONE(7);

	private final int value;

	EnumDownloadState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
