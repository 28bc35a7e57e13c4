/*
 * Describes a city or province entry with names, spelling, a map point, an administrative code and
 * a level, and keeps the entry's child cities in cityList. Identity rests only on adminCode:
 * equals compares it and hashCode returns it, so two entries with the same code but different
 * names are equal in sets and maps.
 */
package com.ellaza.android.query.bean;

import android.graphics.Point;

import java.io.Serializable;
import java.util.List;

public class PoiCity implements Serializable {

    private int id;
    private String name;
    private Point point;
    private boolean isSpecialAdmin;
    private String spellName;//拼音
    private String initial;//首字母
    private int adminCode;//行政规划编码
    private String shortName;
    /**
     * Level 1 is the value isProvince checks. No other level is interpreted here.
     */
    private int level;
    /** 城市列表 */
    private List<PoiCity> cityList;

    public boolean isProvince() {
        return level == 1;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAdminCode() {
        return adminCode;
    }

    public void setAdminCode(int adminCode) {
        this.adminCode = adminCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public boolean isSpecialAdmin() {
        return isSpecialAdmin;
    }

    public void setSpecialAdmin(boolean isSpecialAdmin) {
        this.isSpecialAdmin = isSpecialAdmin;
    }

    public String getSpellName() {
        return spellName;
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public List<PoiCity> getCityList() {
        return cityList;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getCityList.
     */
    public void setCityList(List<PoiCity> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        // cityList is printed through each child's own toString, so a deep tree gives a long
        // string.
        return "PoiCity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", point=" + point +
                ", isSpecialAdmin=" + isSpecialAdmin +
                ", spellName='" + spellName + '\'' +
                ", initial='" + initial + '\'' +
                ", adminCode=" + adminCode +
                ", shortName='" + shortName + '\'' +
                ", level=" + level +
                ", cityList=" + cityList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a PoiCity.
        if (o == null || getClass() != o.getClass()) return false;

        PoiCity poiCity = (PoiCity) o;

        if (adminCode != poiCity.adminCode) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only adminCode, so equal objects share a hash.
        return adminCode;
    }
}
