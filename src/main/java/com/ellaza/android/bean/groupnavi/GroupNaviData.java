/*
 * Plain holder for group navigation totals: total distance, number of cities, a city name and a
 * maximum distance. Its setters store values without any checks.
 */
package com.ellaza.android.bean.groupnavi;

public class GroupNaviData {
/**
 * totalDistance and maxDistance are floats with no unit fixed here, so producers and readers must
 * agree on one.
 */
private float totalDistance;
private int totalCitys;
private String cityName;
private float maxDistance;

public float getTotalDistance() {
	return totalDistance;
}
public void setTotalDistance(float totalDistance) {
	this.totalDistance = totalDistance;
}
public int getTotalCitys() {
	return totalCitys;
}
public void setTotalCitys(int totalCitys) {
	this.totalCitys = totalCitys;
}
public String getCityName() {
	return cityName;
}
public void setCityName(String cityName) {
	this.cityName = cityName;
}
public float getMaxDistance() {
	return maxDistance;
}
public void setMaxDistance(float maxDistance) {
	this.maxDistance = maxDistance;
}

}
