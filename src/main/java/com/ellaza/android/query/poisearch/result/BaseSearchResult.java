package com.ellaza.android.query.poisearch.result;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.poisearch.utils.EnumDataPreference;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;
import com.ellaza.poiquery.PoiSearch;

/**
 * Subclasses must set search and status in their constructors. The getters below read search at
 * each call, so they follow later changes to that search object.
 */
public abstract class BaseSearchResult extends BaseEventInfo<EnumRespStatus>{

	protected PoiSearch search;
	protected EnumRespStatus status;
	
	/**
	 * The search response status.
	 * 
	 * @return the status
	 */
	public EnumRespStatus getStatus() {
		return status;
	}
	
	/**
	 * @return the dataPreference
	 */
	public EnumDataPreference getDataPreference() {
		// Converts the search's int preference through EnumDataPreference, on every call.
		return EnumDataPreference.valueOf(search.getDataPreference());
	}
	
	/**
	 * 返回搜索中心点
	 * 
	 * @return Point 搜索中心点
	 */
	public Point getCenter() {
		return search.getCenter();
	}
	
	/**
	 * 返回搜索范围
	 * 
	 * @return int 搜索范围
	 */
	public int getRange() {
		return search.getRange();
	}
	
	/**
	 * 获取网络请求服务器地址
	 * 
	 * @return String URL地址
	 */
	public String getUrlHost() {
		return search.getUrlHost();
	}

	/**
	 * 获取搜索关键词
	 * 
	 * @return String 搜索关键词
	 */
	public String getKeyword() {
		return search.getKeyword();
	}
	
	
}
