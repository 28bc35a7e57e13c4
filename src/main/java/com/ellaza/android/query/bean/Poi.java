package com.ellaza.android.query.bean;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.PoiItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A place as the app passes it around: search results, favourites, route points, the map bubble.
 * Coordinates are in 1e-5 degrees (x = lon, y = lat). The field names are the search server's.
 */
public class Poi implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String nid, name, customName, simpleName, address, city, phone, salePhone;
	private String type, typeName, typeCode, brand, cpid, distance, centerStr, direct, searchKeyword;
	private String rank, recommend, openingTime, payment, desciption, feeText, standards, service,
			serviceType, mode, priceText, photo, tag, oilPrice, synchroState, lonSource, latSource;
	private int lon, lat, naviLon, naviLat;
	private int price, spaceFree, spaceTotal, status, chargerNum, electricBoxNum, environment, taste;
	private int topicType, category, sourceType, panelState, oftenAddressTrench, poiLabelType;
	private boolean couldUse = true;
	private ArrayList<String> photoList;
	private Map<String, String> oilPriceMap;
	private ArrayList<Port> ports;
	private LinkedHashSet<PoiTag> poiTags = new LinkedHashSet<PoiTag>();
	private transient List<Point[]> borders, roads;
	private transient PoiItem poiItem;

	public Poi() {
	}

	/** From an engine (offline) POI; a null item gives an empty Poi. */
	public Poi(PoiItem item) {
		if (item == null) {
			return;
		}
		poiItem = item;
		name = item.name;
		address = item.address;
		phone = item.phoneNum;
		typeName = item.typeName;
		distance = String.valueOf(item.distance);
		if (item.position != null) {
			setPoint(item.position);
		}
		if (item.entryPoint != null) {
			naviLon = item.entryPoint.x;
			naviLat = item.entryPoint.y;
		}
	}

	/** From a route point of the engine. */
	public static Poi valueOf(PoiFavorite favorite) {
		if (favorite == null) {
			return null;
		}
		Poi poi = new Poi();
		poi.name = favorite.name;
		Point display = favorite.displayPos != null ? favorite.displayPos : favorite.pos;
		if (display != null) {
			poi.setPoint(display);
		}
		if (favorite.pos != null) {
			poi.naviLon = favorite.pos.x;
			poi.naviLat = favorite.pos.y;
		}
		return poi;
	}

	public PoiFavorite toPoiFavorite() {
		PoiFavorite favorite = new PoiFavorite();
		favorite.name = getFitName();
		favorite.displayPos = getPoint();
		favorite.pos = getNaviPoint();
		return favorite;
	}

	public static Poi clonePOI(Poi poi) {
		if (poi == null) {
			return null;
		}
		try {
			Poi copy = (Poi) poi.clone();
			copy.poiTags = new LinkedHashSet<PoiTag>(poi.getPOITags());
			if (poi.photoList != null) {
				copy.photoList = new ArrayList<String>(poi.photoList);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** A point picked on the map (no name of its own yet, or a long press). */
	public static boolean isMapCenter(Poi poi) {
		return poi != null && (TextUtils.isEmpty(poi.name) || poi.sourceType == 3
				|| poi.getPOITags().contains(POIType.CURSOR_POI));
	}

	public static boolean isMyLocation(Poi poi) {
		return poi != null && poi.getPOITags().contains(POIType.LOCATION);
	}

	/** Two POIs are the same place: same name and same point. */
	public static boolean uniquenessConflict(Poi a, Poi b) {
		return a != null && b != null && a.generateKey().equals(b.generateKey());
	}

	/** Oil prices ordered by grade ("0#", "92#", "95#"...). */
	public static Map<String, String> mapSort(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		TreeMap<String, String> sorted = new TreeMap<String, String>((a, b) -> {
			int c = Integer.compare(grade(a), grade(b));
			return c != 0 ? c : a.compareTo(b);
		});
		sorted.putAll(map);
		return new LinkedHashMap<String, String>(sorted);
	}

	private static int grade(String key) {
		String digits = key == null ? "" : key.replaceAll("[^0-9]", "");
		try {
			return digits.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	public PoiKey generateKey() {
		return new PoiKey(getFitName(), lon, lat);
	}

	public boolean isLatLonEquals(Poi other) {
		return other != null && lon == other.lon && lat == other.lat;
	}

	/** A usable place: it has a point. */
	public boolean isAvailable() {
		return lon != 0 || lat != 0;
	}

	public boolean isNaviAvailable() {
		return isAvailable();
	}

	/** Fills what a route point needs from what is there, and marks whether it can be used. */
	public void checkAndSupplement() {
		if (!isAvailable() && lonSource != null && latSource != null) {
			try {
				lon = (int) (Double.parseDouble(lonSource.trim()) * 100000);
				lat = (int) (Double.parseDouble(latSource.trim()) * 100000);
			} catch (NumberFormatException e) {
				lon = lat = 0;
			}
		}
		if (TextUtils.isEmpty(getFitName()) && !TextUtils.isEmpty(address)) {
			name = address;
		}
		couldUse = isAvailable();
	}

	public boolean isHome() {
		return oftenAddressTrench == 1;
	}

	public boolean isCompany() {
		return oftenAddressTrench == 2;
	}

	/** The name to show: the user's own name for it, else its name. */
	public String getFitName() {
		return TextUtils.isEmpty(customName) ? name : customName;
	}

	public Point getPoint() {
		return new Point(lon, lat);
	}

	public void setPoint(Point point) {
		lon = point == null ? 0 : point.x;
		lat = point == null ? 0 : point.y;
	}

	public void setLocation(Point point) {
		setPoint(point);
	}

	/** The point to drive to: the entrance if known, else the point. */
	public Point getNaviPoint() {
		return naviLon != 0 || naviLat != 0 ? new Point(naviLon, naviLat) : getPoint();
	}

	public String getCenterStr(GISUtils.DistanceUnit unit) {
		if (!TextUtils.isEmpty(centerStr)) {
			return centerStr;
		}
		Integer d = null;
		try {
			d = distance == null ? null : Integer.valueOf(distance.trim());
		} catch (NumberFormatException e) {
			return distance;
		}
		return d == null ? null : GISUtils.formatDistance(d, unit);
	}

	public Set<PoiTag> getPOITags() {
		if (poiTags == null) {
			poiTags = new LinkedHashSet<PoiTag>();
		}
		return poiTags;
	}

	public void addPOITag(PoiTag tag) {
		getPOITags().add(tag);
	}

	public String getNid() { return nid; }
	public void setNid(String nid) { this.nid = nid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setCustomName(String customName) { this.customName = customName; }
	public String getSimpleName() { return simpleName; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getSalePhone() { return salePhone; }
	public String getType() { return type; }
	public String getTypeName() { return typeName; }
	public void setTypeName(String typeName) { this.typeName = typeName; }
	public String getTypeCode() { return typeCode; }
	public void setTypeCode(String typeCode) { this.typeCode = typeCode; }
	public String getBrand() { return brand; }
	public String getCpid() { return cpid; }
	public String getDistance() { return distance; }
	public void setDistance(String distance) { this.distance = distance; }
	public String getCenterStr() { return centerStr; }
	public void setCenterStr(String centerStr) { this.centerStr = centerStr; }
	public String getDirect() { return direct; }
	public void setDirect(String direct) { this.direct = direct; }
	public void setDirection(String direction) { setDirect(direction); }
	public String getSearchKeyword() { return searchKeyword; }
	public void setSearchKeyword(String searchKeyword) { this.searchKeyword = searchKeyword; }
	public String getRank() { return rank; }
	public String getRecommend() { return recommend; }
	public String getOpeningTime() { return openingTime; }
	public String getPayment() { return payment; }
	public String getDesciption() { return desciption; }
	public String getFeeText() { return feeText; }
	public String getStandards() { return standards; }
	public String getService() { return service; }
	public String getServiceType() { return serviceType; }
	public String getMode() { return mode; }
	public int getPrice() { return price; }
	public String getPriceText() { return priceText; }
	public String getPhoto() { return photo; }
	public ArrayList<String> getPhotoList() { return photoList; }
	public String getTag() { return tag; }
	public String getOilPrice() { return oilPrice; }
	public Map<String, String> getOilPriceMap() { return oilPriceMap; }
	public int getSpaceFree() { return spaceFree; }
	public int getSpaceTotal() { return spaceTotal; }
	public int getStatus() { return status; }
	public int getChargerNum() { return chargerNum; }
	public int getElectricBoxNum() { return electricBoxNum; }
	public int getEnvironment() { return environment; }
	public int getTaste() { return taste; }
	public int getTopicType() { return topicType; }
	public ArrayList<Port> getPorts() { return ports; }
	public List<Point[]> getBorders() { return borders; }
	public List<Point[]> getRoads() { return roads; }
	public String getSynchroState() { return synchroState; }
	public void setSynchroState(String synchroState) { this.synchroState = synchroState; }
	public int getLon() { return lon; }
	public void setLon(int lon) { this.lon = lon; }
	public int getLat() { return lat; }
	public void setLat(int lat) { this.lat = lat; }
	public int getNaviLon() { return naviLon; }
	public int getNaviLat() { return naviLat; }
	public void setNaviPoint(Point p) { naviLon = p == null ? 0 : p.x; naviLat = p == null ? 0 : p.y; }
	public void setLonSource(String lonSource) { this.lonSource = lonSource; }
	public void setLatSource(String latSource) { this.latSource = latSource; }
	public int getCategory() { return category; }
	public void setCategory(int category) { this.category = category; }
	public int getSourceType() { return sourceType; }
	public void setSourceType(int sourceType) { this.sourceType = sourceType; }
	public int getPanelState() { return panelState; }
	public void setPanelState(int panelState) { this.panelState = panelState; }
	public int getOftenAddressTrench() { return oftenAddressTrench; }
	public void setOftenAddressTrench(int trench) { this.oftenAddressTrench = trench; }
	public int getPoiLabelType() { return poiLabelType; }
	public boolean getCouldUse() { return couldUse; }
	public void setCouldUse(boolean couldUse) { this.couldUse = couldUse; }
	public PoiItem getPoiItem() { return poiItem; }
	public void setPoiItem(PoiItem poiItem) { this.poiItem = poiItem; }

	@Override
	public String toString() {
		return "Poi[" + getFitName() + ", " + address + ", " + lon + "," + lat + "]";
	}

	/** A parking lot's entrance or exit: type 0 entrance, 1 exit, 2 both; lonLat "lon,lat" in degrees. */
	public static class Port implements Serializable {
		private int type;
		private String lonLat;

		public int getType() { return type; }
		public String getLonLat() { return lonLat; }

		@Override
		public String toString() {
			return "Port[" + type + ", " + lonLat + "]";
		}
	}

	/** What makes a POI the same place: its shown name and its point. */
	public static class PoiKey implements Serializable {
		private final String name;
		private final int lon, lat;

		public PoiKey(String name, int lon, int lat) {
			this.name = name == null ? "" : name;
			this.lon = lon;
			this.lat = lat;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof PoiKey)) {
				return false;
			}
			PoiKey k = (PoiKey) o;
			return lon == k.lon && lat == k.lat && name.equals(k.name);
		}

		@Override
		public int hashCode() {
			return (name.hashCode() * 31 + lon) * 31 + lat;
		}
	}
}
