/*
 * Plain holder for a list of index entries plus a time string; the list starts empty, so
 * getIndices is non-null until setIndices replaces it.
 */
package com.ellaza.android.bean.weather;

import java.util.ArrayList;
import java.util.List;

/** 指数
 */
public class IndexBean {
	private List<IndicesTypeBean> indices = new ArrayList<IndicesTypeBean>();
	private String time;
	public List<IndicesTypeBean> getIndices() {
		return indices;
	}
	
	public void setIndices(List<IndicesTypeBean> indices) {
		// Stores the caller's list reference itself, so later changes the caller makes show
		// through getIndices.
		this.indices = indices;
	}	
	/** 时间*/
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
		
}
