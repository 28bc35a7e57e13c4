package com.ellaza.android.mapbarmap.datastore2;

/** Level of a data item in the store's tree. */
public enum EnumHierarchy {
	Province, City
}
