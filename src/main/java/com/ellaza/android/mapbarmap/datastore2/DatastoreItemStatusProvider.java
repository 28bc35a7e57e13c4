package com.ellaza.android.mapbarmap.datastore2;

/** Who set a stored download state: the program itself, or the user. */
public enum DatastoreItemStatusProvider {
	SYSTEM(0), USER(1);

	private final int value;

	DatastoreItemStatusProvider(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
