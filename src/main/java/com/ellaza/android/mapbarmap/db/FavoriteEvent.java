/*
 * Describes one change to the favorites, passed to listeners as a BaseEventInfo: the kind of
 * change, the new Poi, the old key and a category flag. All fields are set through setters, and
 * nothing checks that they fit the chosen mode.
 */
package com.ellaza.android.mapbarmap.db;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.Poi;

/***
 * 收藏项变化的监听事件
 * 例如，在添加收藏，取消收藏
 * 
 */
public class FavoriteEvent extends BaseEventInfo {

	public enum EventMode {
		ADD, DELETE, UPDATE
	}

	private Poi newPoi;
	/**
	 * Stores only the previous PoiKey, not a whole Poi.
	 */
	private Poi.PoiKey oldKey;
	private EventMode eventMode;
	private int categoryFlag;

	public int getCategoryFlag() {
		return categoryFlag;
	}

	public void setCategoryFlag(int categoryFlag) {
		this.categoryFlag = categoryFlag;
	}

	public Poi getNewPoi() {
		return newPoi;
	}

	public void setNewPoi(Poi newPoi) {
		this.newPoi = newPoi;
	}

	public Poi.PoiKey getOldKey() {
		return oldKey;
	}

	public void setOldKey(Poi.PoiKey oldKey) {
		this.oldKey = oldKey;
	}

	public EventMode getEventMode() {
		return eventMode;
	}

	public void setEventMode(EventMode eventMode) {
		this.eventMode = eventMode;
	}

	@Override
	public String toString() {
		// Output depends on the toString of Poi and Poi.PoiKey; a null field prints as "null".
		return "FavoriteEvent{" + "newPoi=" + newPoi + ", oldKey=" + oldKey + ", eventMode=" + eventMode + ", categoryFlag=" + categoryFlag + '}';
	}

}
