package com.ellaza.android.bean.TMCrss;

import com.ellaza.android.manager.bean.RouteInfo2;

import java.io.Serializable;

/**
 * A traffic subscription: a route from start to end watched at a time of day on some weekdays. Its item
 * status is 0 while the route is awaited, 1 after a network error, 2 once the route is there.
 */
public class TMCRssBean implements Serializable {
	private String id;
	private HourMinutePeriodBean time;
	private PoiBean start;
	private PoiBean end;
	private transient RouteInfo2 routeInfo;
	private int itemStatus;
	private boolean pushable = true;

	public TMCRssBean(HourMinutePeriodBean time, PoiBean start, PoiBean end) {
		this.time = time;
		this.start = start;
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public HourMinutePeriodBean getTime() {
		return time;
	}

	public void setTime(HourMinutePeriodBean time) {
		this.time = time;
	}

	public PoiBean getStart() {
		return start;
	}

	public PoiBean getEnd() {
		return end;
	}

	public RouteInfo2 getRouteInfo() {
		return routeInfo;
	}

	public void setRouteInfo(RouteInfo2 routeInfo) {
		this.routeInfo = routeInfo;
	}

	public int getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(int itemStatus) {
		this.itemStatus = itemStatus;
	}

	public boolean isPushable() {
		return pushable;
	}

	public void setPushable(boolean pushable) {
		this.pushable = pushable;
	}
}
