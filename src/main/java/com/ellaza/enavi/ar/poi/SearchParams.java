/*
 * Base for search parameters read by the searchers; subclasses set the type and decide validity.
 * The defaults act as unset markers: PreferencePoiSearcher skips range -1, empty host or city and
 * zero limits, and resolves a null preference to offline only.
 */
package com.ellaza.enavi.ar.poi;

import android.graphics.Point;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** 搜索参数基类 */
public abstract class SearchParams {
    private DataPreference preference = null;
    private String urlHost = "", city = "", keyword = "";
    /**
     * Stored by reference, so later changes to the caller's Point reach these params.
     */
    private Point center;
    /**
     * range starts at -1 and the other limits at 0; both count as unset where the searchers check
     * for positive values.
     */
    private int maxDistance, maxRadius, range = -1, maxResultNum;
    private boolean nearBy = false, compensation = false;
    /**
     * Package-private; subclass constructors set it, e.g. to TYPE_ALONG_ROUTE.
     */
    SearchType type;

    public SearchType getType() {
        return type;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public void setPreference(DataPreference preference) {
        this.preference = preference;
    }

    public void setUrlHost(String urlHost) {
        this.urlHost = urlHost;
    }

    public void setNearBy(boolean nearBy) {
        this.nearBy = nearBy;
    }

    public DataPreference getPreference() {
        return preference;
    }

    public void setMaxResultNum(int maxResultNum) {
        this.maxResultNum = maxResultNum;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompensation(boolean compensation) {
        this.compensation = compensation;
    }

    public abstract boolean isValid();

    public String getUrlHost() {
        return urlHost;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public String getCity() {
        return city;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public Point getCenter() {
        return center;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getRange() {
        return range;
    }

    public boolean isNearBy() {
        return nearBy;
    }

    public int getMaxResultNum() {
        return maxResultNum;
    }

    public int getMaxDistance() {
        return maxDistance;
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public boolean isCompensation() {
        return compensation;
    }

    @Override
    public String toString() {
        // Gson serializes by the runtime class, so subclass fields such as the route are included
        // in the JSON.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
