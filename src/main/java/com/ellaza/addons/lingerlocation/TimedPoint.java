/*
 * Pairs a coordinate with the time it was taken. Pairs are ordered by time of day, so points from
 * different days sort together. They convert to and from JSON under lng, lat and time keys.
 */
package com.ellaza.addons.lingerlocation;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class TimedPoint implements Locatable, Comparable {
    public PointD2 point;
    public Date time;
    private static final String KEY_LNG = "lng";
    private static final String KEY_LAT = "lat";
    private static final String KEY_TIME = "time";

    /**
     * Natural order ignores the date; an argument that is not a TimedPoint makes the cast throw
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareTimeOfDay((TimedPoint)o);
    }

    public TimedPoint(PointD2 point, Date time) {
        this.point = point;
        this.time = time;
    }

    @Override
    public double[] coordinates() {
        return new double[]{this.point.longitude, this.point.latitude};
    }

    // Compares only the time of day (seconds since midnight), ignoring the date.
    public int compareTimeOfDay(TimedPoint another) {
        // Uses the deprecated Date getters, so the fields are in the default time zone. For
        // example, 08:30:15 gives (8*60+30)*60+15 = 30615.
        long secondsOfDay = (long)(this.time.getHours() * 60 + this.time.getMinutes()) * 60L + (long)this.time.getSeconds();
        long otherSecondsOfDay = (long)(another.time.getHours() * 60 + another.time.getMinutes()) * 60L + (long)another.time.getSeconds();
        return secondsOfDay < otherSecondsOfDay ? -1 : (secondsOfDay == otherSecondsOfDay ? 0 : 1);
    }

    public JSONObject toJson() {
        JSONObject root = new JSONObject();

        try {
            root.put(KEY_LNG, this.point.longitude);
            root.put(KEY_LAT, this.point.latitude);
            root.put(KEY_TIME, this.time.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    /**
     * A missing or non-numeric field makes the getters throw; the exception is printed and the
     * method returns null.
     */
    public static TimedPoint fromJson(JSONObject jsonRoot) {
        TimedPoint ret;

        try {
            ret = new TimedPoint(new PointD2(jsonRoot.getDouble(KEY_LNG), jsonRoot.getDouble(KEY_LAT)), new Date(jsonRoot.getLong(KEY_TIME)));
        } catch (JSONException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }
}
