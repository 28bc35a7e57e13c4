// Stand-in for the native engine's POI value.
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiItem extends BaseItem {
	public long mHandle;
	public String name, address, phoneNum, typeName;
	public Point position, entryPoint;
	public int distance;
	public int[] typeId;
	public PoiItem[] subPoiItems;
	public PoiItem() {}
	public PoiItem(long handle) { mHandle = handle; }
	private static long lastHandle;
	/** The engine gives each new POI a native object; its handle tells them apart. */
	public PoiItem(int typeId, int distance, String name, Point position, Point entryPoint) {
		mHandle = ++lastHandle;
		this.typeId = new int[] {typeId};
		this.distance = distance;
		this.name = name;
		this.position = position;
		this.entryPoint = entryPoint;
	}
	public long getHandle() { return mHandle; }
	public void setAddress(String address) { this.address = address; }
}
