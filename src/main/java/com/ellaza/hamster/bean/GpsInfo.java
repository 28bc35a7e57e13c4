package com.ellaza.hamster.bean;

/** A GPS fix handed to the ADAS core. */
public class GpsInfo {
    private float heading;
    private double lat;
    private double lon;
    private float speed;
    private long time;

    public float getHeading() {
        return heading;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "GpsInfo{heading=" + heading + ", lat=" + lat + ", lon=" + lon + ", speed=" + speed + ", time=" + time + '}';
    }
}
