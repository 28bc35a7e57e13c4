package com.ellaza.android.bean;

import java.util.ArrayList;

/**
 * A route's summary: the names of its start, via points and end, its length and its time.
 */
public class RouteInfo {
    private String start;
    private String end;
    private ArrayList<String> mid = new ArrayList<String>();
    private int distance;
    private int time;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public ArrayList<String> getMid() {
        return mid;
    }

    public void setMid(ArrayList<String> mid) {
        this.mid = mid;
    }

    /** The route's length in metres. */
    public int getDistance() {
        return distance;
    }

    public int getTotalDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /** The route's time in seconds. */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
