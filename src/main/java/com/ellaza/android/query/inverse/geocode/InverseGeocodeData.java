package com.ellaza.android.query.inverse.geocode;

import android.graphics.Point;

/**
 * Mutable holder for one reverse-geocode result. ReverseGeocodeClient fills it from the geocoder
 * detail: name from poiName, address from poiAddress, point from pos, navPoint from naviPos. Unset
 * fields stay null. InversePoiBuilder treats a null or blank name, address or city as absent.
 */
public class InverseGeocodeData {
	private String province;
	private String city;
	private String area;
	private String name;
	private String address;
	private String roadName;
	/**
	 * Location of the result. InversePoiBuilder measures direction and distance from here to the
	 * queried point.
	 */
	private Point point;
	private Point navPoint;

	/**
	 * @return the province
	 */
	public String getProvince() {
		return province;
	}

	/**
	 * @param province the province to set
	 */
	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @return the area
	 */
	public String getArea() {
		return area;
	}

	/**
	 * @param area the area to set
	 */
	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the roadName
	 */
	public String getRoadName() {
		return roadName;
	}

	/**
	 * @param roadName the roadName to set
	 */
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	/**
	 * @return the point
	 */
	public Point getPoint() {
		return point;
	}

	/**
	 * @param point the point to set
	 */
	public void setPoint(Point point) {
		this.point = point;
	}

	/**
	 * @return the navPoint
	 */
	public Point getNavPoint() {
		return navPoint;
	}

	/**
	 * @param navPoint the navPoint to set
	 */
	public void setNavPoint(Point navPoint) {
		this.navPoint = navPoint;
	}

	@Override
	public String toString() {
		return "InverseGeocodeData{" + "province='" + province + '\'' + ", city='" + city + '\'' + ", area='" + area
				+ '\'' + ", name='" + name + '\'' + ", address='" + address + '\'' + ", roadName='" + roadName + '\''
				+ ", point=" + point + ", navPoint=" + navPoint + '}';
	}
}
