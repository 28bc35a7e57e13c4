/*
 * Holds one computed route together with its summary figures for display and navigation. It wraps
 * an engine RouteBase and an optional RoutePoisInfo. Start, end and via POIs come from the
 * RoutePoisInfo when one was supplied; otherwise they are rebuilt from the route plan's ordered
 * destination list. Distances, times, shape points, sections and restrictions are filled in by
 * callers through the setters. isSameRoute compares two routes first by engine id and then point
 * by point, and release frees the engine-side route.
 */
package com.ellaza.android.manager.bean;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.CityRestriction;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.TmcSections;

import java.util.ArrayList;

public class RouteInfo2 {

	/**
	 * When null, getStartPoi, getEndPoi and getViaPois derive their POIs from the route plan
	 * instead.
	 */
	private RoutePoisInfo poisInfo;
	/**
	 * getRouteId and toString read this without a null check, so they need a non-null RouteBase.
	 */
	private RouteBase routeBase;
	/**
	 * Cached copy that is refreshed on every getRoutePlan call; toString prints this field
	 * directly, so it shows null until getRoutePlan has run at least once.
	 */
	private RoutePlan routePlan;
	private Rect rect;
	private int length;
	private String description;
	private int estimateTime;
	private ArrayList<Point> points;
	private int tollDistance;
	private int tollTime;
	/**
	 * Starts as an empty list so the getter returns a list before any setter runs; a setter may
	 * replace it with any list, including null.
	 */
	private ArrayList<RouteSectionInfo> sectionInfos = new ArrayList<RouteSectionInfo>();
	private ArrayList<RouteDetailItem> detailItems = new ArrayList<RouteDetailItem>();
	private ArrayList<Point[]> sectionPoints;
	private int trafficLightNumber;
	private int heavyTime;
	private int heavyDistance;
	private int highwayLength;
	private int highwayTime;
	private int ferryDistance;
	private Point currentPoint;
	private String routeName;
	/**
	 * 行车状态，值为1时表示导航中。
	 */
	private int mode = 0;
	private ArrayList<CityRestriction> cityRestrictions;
	
	public static class RouteSectionInfo {

		private int index;
		private int action;
		private String info;
		private int distance;
		private Point point;

		public RouteSectionInfo(int action, String info) {
			this.setAction(action);
			this.setInfo(info);
		}

		public int getAction() {
			return action;
		}

		public void setAction(int action) {
			this.action = action;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public Point getPoint() {
			return point;
		}

		public void setPoint(Point point) {
			this.point = point;
		}
		
		
		@Override
		public String toString() {
			return "RouteSectionInfo [action=" + action + ", info=" + info + "]";
		}
	}
	
	
	/**
	 * poisInfo may be null, and the POI getters then fall back to the route plan's destinations.
	 */
	public RouteInfo2(RoutePoisInfo poisInfo, RouteBase routeBase) {
		this.poisInfo = poisInfo;
		this.routeBase = routeBase;
	}

	public String getRouteName() {
		return routeName;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public RouteBase getRouteBase() {
		return routeBase;
	}
	
	public RoutePoisInfo getPoisInfo() {
		return poisInfo;
	}
	
	/**
	 * Numeric engine id of the route; isSameRoute treats equal ids as the same route without
	 * comparing destinations.
	 */
	public long getRouteId() {
		return routeBase.getRouteBase();
	}
	
	/**
	 * Re-reads the plan from RouteBase on each call; with no RouteBase it returns whatever was
	 * cached before, which is null unless it was set earlier.
	 */
	public RoutePlan getRoutePlan() {
		if (routeBase != null) {
			routePlan = routeBase.getPlan();
		}
		return routePlan;
	}
	
	@NonNull
	public Poi getStartPoi() {
		// With plan destinations [A, B, C] the start is A at index 0.
		return poisInfo != null ? poisInfo.getStartPoi() : Poi.valueOf(getRoutePlan().getDestination(0));
	}
	
	@NonNull
	public Poi getEndPoi() {
		// The last destination, index getDestinationNum() - 1; for [A, B, C] that is C at index 2.
		return poisInfo != null ? poisInfo.getEndPoi() : 
			Poi.valueOf(getRoutePlan().getDestination(getRoutePlan().getDestinationNum() - 1));
	}
	
	@NonNull
	public ArrayList<Poi> getViaPois() {
		ArrayList<Poi> viaPois = null;
		if (poisInfo != null) {
			viaPois = poisInfo.getViaPois();
		} else {
			// Start and end are excluded: 3 destinations give 1 via POI, and 2 destinations give
			// an empty list.
			int size = getRoutePlan().getDestinationNum() - 2;
			viaPois = new ArrayList<Poi>(size);
			for (int i = 0; i < size; i++) {
				// The offset of one skips the start, so for [A, B, C] only B at index 1 is added.
				viaPois.add(Poi.valueOf(getRoutePlan().getDestination(i + 1)));
			}
		}
		return viaPois;
	}
	
	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getEstimateTime() {
		return estimateTime;
	}

	public void setEstimateTime(int estimateTime) {
		this.estimateTime = estimateTime;
	}

	public ArrayList<Point> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<Point> points) {
		this.points = points;
	}

	public int getTollDistance() {
		return tollDistance;
	}

	public void setTollDistance(int tollDistance) {
		this.tollDistance = tollDistance;
	}

	public int getTollTime() {
		return tollTime;
	}

	public void setTollTime(int tollTime) {
		this.tollTime = tollTime;
	}

	public ArrayList<RouteSectionInfo> getSectionInfos() {
		return sectionInfos;
	}

	public void setSectionInfos(ArrayList<RouteSectionInfo> sectionInfos) {
		this.sectionInfos = sectionInfos;
	}

	public ArrayList<RouteDetailItem> getDetailItems() {
		return detailItems;
	}

	public void setDetailItems(ArrayList<RouteDetailItem> detailItems) {
		this.detailItems = detailItems;
	}


	public int getHighwayLength() {
		return highwayLength;
	}

	public void setHighwayLength(int highwayLength) {
		this.highwayLength = highwayLength;
	}

	public int getHighwayTime() {
		return highwayTime;
	}

	public void setHighwayTime(int highwayTime) {
		this.highwayTime = highwayTime;
	}

	public int getFerryDistance() {
		return ferryDistance;
	}

	public void setFerryDistance(int ferryDistance) {
		this.ferryDistance = ferryDistance;
	}

	public ArrayList<Point[]> getSectionPoints() {
		return sectionPoints;
	}

	public void setSectionPoints(ArrayList<Point[]> sectionPoints) {
		this.sectionPoints = sectionPoints;
	}

	public int getTrafficLightNumber() {
		return trafficLightNumber;
	}

	public void setTrafficLightNumber(int trafficLightNumber) {
		this.trafficLightNumber = trafficLightNumber;
	}

	public int getHeavyTime() {
		return heavyTime;
	}

	public void setHeavyTime(int heavyTime) {
		this.heavyTime = heavyTime;
	}

	public int getHeavyDistance() {
		return heavyDistance;
	}

	public void setHeavyDistance(int heavyDistance) {
		this.heavyDistance = heavyDistance;
	}

	/**
	 * Calls the POI getters, so it may read the route plan, and it needs a non-null RouteBase for
	 * the id.
	 */
	@Override
	public String toString() {
		return "RouteInfo{" +
				"id=" + getRouteId() +
				", routeBase=" + routeBase +
				", routePlan=" + routePlan +
				", rect=" + rect +
				", length=" + length +
				", description='" + description + '\'' +
				", estimateTime=" + estimateTime +
				", trafficLightNumber=" + trafficLightNumber +
				", heavyDistance=" + heavyDistance +
				", startPoi=" + getStartPoi() +
				", endPoi=" + getEndPoi() +
				", viaPois=" + getViaPois() +
				'}';
	}

	/**
	 * Routes with equal ids match at once. Otherwise both plans must exist, have the same number
	 * of destinations, and agree index by index: on pos when isRoughly is true, and on displayPos
	 * when it is false.
	 */
	public boolean isSameRoute(RouteInfo2 another, boolean isRoughly) {
		boolean result = true;
		long me = this.getRouteId();
		long other = another.getRouteId();
		if (other != me) {
			RoutePlan myPlan = this.getRoutePlan();
			RoutePlan otherPlan = another.getRoutePlan();
			if (myPlan == null || otherPlan == null) {
				result = false;
			} else {
				int myCount = myPlan.getDestinationNum();
				int otherCount = otherPlan.getDestinationNum();
				if (myCount != otherCount) {
					result = false;
				} else {
					boolean isSame = true;
					// Stops at the first mismatch; the same points in a different order count as
					// different routes.
					for (int i = 0; i < otherCount; i++) {
						if (isRoughly) {
							if (!myPlan.getDestination(i).pos.equals(otherPlan.getDestination(i).pos)) {
								isSame = false;
								break;
							}
						} else {
							if (!myPlan.getDestination(i).displayPos.equals(otherPlan.getDestination(i).displayPos)) {
								isSame = false;
								break;
							}
						}
						
					}
					result = isSame;
				}
			}
		}
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , result = " + result);
		}
		return result;
	}

	public TmcSections getTmcSections(int timeout) {
		
		return null;
	}
	
	public void release() {
		// Does nothing when there is no RouteBase. The log line runs before release because
		// concatenating this calls toString, which reads the route id and plan through routeBase.
		if (routeBase != null) {
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, 3)) {
				Log.i(LogTag.ENGINE_RELEASE, " -->> , this = " + this + ", routeBase = " + routeBase);
			}
			routeBase.release();
		}
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	
	/**
	 * 
	 * @return true - 导航中（mode为1）；否则false。
	 */
	public boolean isNavigating() {
		// Only mode 1 counts as navigating; every other value, including the initial 0, returns
		// false.
		return mode == 1;
	}

	/**设置当前自车的位置
	 */
	public void setCurrentPoint(Point curGeoPoint) {
		this.currentPoint = curGeoPoint;
	}

	/**得到当前自车的位置
	 */
	public Point getCurrentPoint() {
		return currentPoint;
	}

	/**设置路线上的限行信息
	 */
	public void setCityRestrictions(ArrayList<CityRestriction> cityRestrictions) {
		this.cityRestrictions = cityRestrictions;
	}
	
	public ArrayList<CityRestriction> getCityRestrictions() {
		return this.cityRestrictions;
	}
}
