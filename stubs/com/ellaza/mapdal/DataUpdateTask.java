// Stand-in for the native engine's data download task value.
package com.ellaza.mapdal;

public class DataUpdateTask {
	public String id;
	public int state;
	public float downloadProgress, installProgress;
}
