// Stand-in for the native engine's navigation data entry value.
package com.ellaza.mapdal;

public class NaviDataEntity {
	public String dataId, name, newDescription, releaseDate, releaseNotes;
	public boolean hasLocalData;
	public String[] localFiles;
	public int version;
}
