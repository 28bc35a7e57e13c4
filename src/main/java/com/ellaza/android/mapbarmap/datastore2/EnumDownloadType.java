package com.ellaza.android.mapbarmap.datastore2;

/** Whether a data item is on the device: not at all, installed, or installed with a newer version to fetch. */
public enum EnumDownloadType {
	TYPE_NONE, TYPE_DOWNLOADED, TYPE_NEED_UPDATE
}
