/*
 * Mutable holder pairing a Bitmap icon with an integer type, index and size. The numbers default
 * to zero and the icon to null until set, and the setters store values without checks.
 */
package com.ellaza.android.manager.bean;

import android.graphics.Bitmap;

/**
 * 
 * 路线icon信息
 * 
 * */
public class RouteIconInfo {
	private Bitmap icon;
	// 标记类型
	private int type = 0;
	// 标记编号
	private int index = 0;
	// 标记尺寸
	private int size = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

}
