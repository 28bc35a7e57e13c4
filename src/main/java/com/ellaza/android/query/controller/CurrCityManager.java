/*
 * Holds the user's chosen city as a process-wide singleton and notifies registered listeners when
 * it changes. setCurrentCity stores the city, then sends one CITY_CHANGE event through the
 * listener set. setCurrentCityQuietly stores it without sending an event.
 */
package com.ellaza.android.query.controller;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.query.bean.PoiCity;

/**
 *
 * <p>Title: CurrCityManager.java</p>
 * <p>Description:当前城市</p>
 */
public class CurrCityManager {
	/** 当前选中的城市 */
	private PoiCity currentCity;
	private WeakGenericListeners listeners = new WeakGenericListeners();
	
	
	/**
	 * @return the currentCity
	 */
	public PoiCity getCurrentCity() {
		return currentCity;
	}

	/**
	 * @param city the currentCity to set
	 */
	public void setCurrentCity(PoiCity city) {
		// The city is stored before the event is sent, so a listener calling getCurrentCity sees
		// the new value. Null is stored and announced like any other city.
		this.currentCity = city;
		if(Log.isLoggable(LogTag.CITY_DEBUG, 2)){
			Log.d(LogTag.CITY_DEBUG, " -->> 当前城市已经修改");
		}
		CityChangeEvent info = new CityChangeEvent();
		info.setEvent(CityChangeType.CITY_CHANGE);
		listeners.conveyEvent(info);
	}
	
	
	
	/** Sets the current city without telling the listeners. */
	public void setCurrentCityQuietly(PoiCity city) {
		this.currentCity = city;
	}

	public void addListener(Listener.GenericListener<CityChangeEvent> listener) {
		listeners.add(listener);
	}
	
	/********************** 单例 **********************/
	private CurrCityManager() {
	}

	private static final class CurrCityManagerHolder {
		private static final CurrCityManager INSTANCE = new CurrCityManager();
	}

	public static CurrCityManager getInstance(){
		return CurrCityManagerHolder.INSTANCE;
	}
	
	/**
	 * Defines its own CityChangeType with the one CITY_CHANGE value, and CityChangeEvent carries
	 * that type.
	 */
	public static enum CityChangeType {
		CITY_CHANGE,
	}
	
	public static class CityChangeEvent extends BaseEventInfo<CityChangeType> {
		
	}
}
