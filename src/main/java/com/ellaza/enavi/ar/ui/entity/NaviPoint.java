package com.ellaza.enavi.ar.ui.entity;

import android.graphics.Point;

/** A route point shown on the AR map: start, way point or destination. */
public class NaviPoint {
    private final String name;
    private final String address;
    private final String type;
    private final String detail;
    private final Point position;
    private final Point naviPosition;
    private String distance;

    public NaviPoint(String name, String address, String type, String detail, Point position, Point naviPosition) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.detail = detail;
        this.position = position;
        this.naviPosition = naviPosition;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public Point getPosition() {
        return position;
    }

    public Point getNaviPosition() {
        return naviPosition;
    }

    /** the formatted distance from the car, as last shown */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
