/*
 * Collects the parameters of one search request: paging, city, keywords, positions, a category id,
 * a rectangular area, request flags, and a free-form map of caller parameters. Paging values use
 * set-flags, so an unset page size or page number reads back as -1 rather than 0. Every other
 * field is a plain getter and setter.
 */
package com.ellaza.android.bean.search;

import android.graphics.Point;
import android.graphics.RectF;

import com.ellaza.android.query.bean.NetMode;

import java.util.HashMap;

public class SearchInfoBean {
	/**
	 * Created eagerly, so getCallerParam never returns null. The getter returns this live map, so
	 * changes a caller makes through it are visible to everyone who holds this bean.
	 */
	private HashMap<String, Object>	callerParam				= new HashMap<String, Object>();

	private NetMode					netMode;
	private int						pageSize;
	private int						pageNum;
	private String					city;
	private String					keyWords;
	private Point					location;
	//中心点
	private Point					searchPoint;
	private boolean					userNearby;
	// -------------------------------
	// cat 分类搜索
	private String					typeId;
	// -------------------------------
	// 范围请求，矩形
	private RectF					area;

	private String					visitorSrc;
	private String					httpGroupName;

	/**
	 * These flags are true only after setPageSize or setPageNum has been called. They let the
	 * getters tell "never set" apart from an explicit 0.
	 */
	private boolean					isSetSize;
	private boolean					isSetNum;
	/**
	 * Explicitly false, the same as the field default, until setUseLocation is called.
	 */
	private boolean useLocation = false;

	/**
	 * 是否是历史查询
	 */
	private boolean					isHistory;
	/**
	 * 是否联想查询
	 */
	private boolean					isSuggest;
	/**
	 * 是否需要最佳地图范围
	 */
	private boolean		isNeedReturn;

	public void setArea(RectF area) {
		this.area = area;
	}

	public RectF getArea() {
		return area;
	}	
	
	public String getVisitorSrc() {
		return visitorSrc;
	}

	public void setVisitorSrc(String visitorSrc) {
		this.visitorSrc = visitorSrc;
	}

	public String getHttpGroupName() {
		return httpGroupName;
	}

	public void setHttpGroupName(String httpGroupName) {
		this.httpGroupName = httpGroupName;
	}

	public HashMap<String, Object> getCallerParam() {
		return callerParam;
	}

	public NetMode getNetMode() {
		return netMode;
	}

	public void setNetMode(NetMode netMode) {
		this.netMode = netMode;
	}

	public int getPageSize() {
		// Returns -1 when the size was never set. For example, with no setter call the result is
		// -1, and after setPageSize(0) it is 0.
		return isSetSize ? pageSize : -1;
	}

	public void setPageSize(int pageSize) {
		// The flag is raised before the value is stored. Once raised it is never cleared, so later
		// reads always return the stored size.
		this.isSetSize = true;
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		// Works the same way as getPageSize: -1 until setPageNum has been called at least once.
		return isSetNum ? pageNum : -1;
	}

	public void setPageNum(int pageNum) {
		this.isSetNum = true;
		this.pageNum = pageNum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}

	public Point getSearchPoint() {
		return searchPoint;
	}

	public void setSearchPoint(Point searchPoint) {
		this.searchPoint = searchPoint;
	}

	public boolean isUseLocation() {
		return useLocation;
	}

	public void setUseLocation(boolean useLocation) {
		this.useLocation = useLocation;
	}

	public void putCallerParam(HashMap<String, Object> param) {
		// Copies every entry into the existing map, and keys already present are overwritten.
		// HashMap.putAll throws NullPointerException if param is null.
		callerParam.putAll(param);
	}

	public void putCallerParam(String key, Object object) {
		// A key that is already present has its value replaced.
		callerParam.put(key, object);
	}

	public boolean isUserNearby() {
		return userNearby;
	}

	public void setUserNearby(boolean userNearby) {
		this.userNearby = userNearby;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public boolean isHistory() {
		return isHistory;
	}

	public void setHistory(boolean isHistory) {
		this.isHistory = isHistory;
	}

	public boolean isSuggest() {
		return isSuggest;
	}

	public void setSuggest(boolean isSuggest) {
		this.isSuggest = isSuggest;
	}

	public boolean isNeedReturn() {
		return isNeedReturn;
	}

	public void setNeedReturn(boolean isNeedReturn) {
		this.isNeedReturn = isNeedReturn;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Prints the raw pageSize and pageNum fields, so unset paging shows as 0 here even though
		// the getters return -1.
		buf.append("SearchNearbyBean [httpGroupName").append(httpGroupName).append(", callerParam=").append(callerParam)
				.append(", netMode=").append(netMode).append(", pageSize=").append(pageSize).append(", pageNum=")
				.append(pageNum).append(", city=").append(city).append(", keyWords=").append(keyWords)
				.append(", location=").append(location).append(", userNearby=").append(userNearby).append(", typeId=")
				.append(typeId).append(", isSetSize=").append(isSetSize).append(", isSetNum=").append(isSetNum)
				.append(", searchPoint=").append(searchPoint);
		return buf.toString();
	}
}
