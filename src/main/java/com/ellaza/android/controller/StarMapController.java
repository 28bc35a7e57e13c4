package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.navipreview.R;

/**
 * The GPS state and heading that the star map page shows.
 */
public class StarMapController {
    public static final class InstanceHolder {
        public static final StarMapController INSTANCE = new StarMapController();
    }

    public enum GpsConnectStatus {
        GPS_CLOSE, GPS_OPEN, GPS_CONNECTED
    }

    private GpsConnectStatus gpsStatus = GpsConnectStatus.GPS_CLOSE;
    private float currentHead;

    public GpsConnectStatus getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(GpsConnectStatus status) {
        gpsStatus = status;
        EventManager.getInstance().sendToCycle(R.id.event_star_map_title_change);
    }

    /** The heading in degrees that the compass shows. */
    public float getCurrentHead() {
        return currentHead;
    }

    public void setCurrentHead(float head) {
        currentHead = head;
        EventManager.getInstance().sendToCycle(R.id.event_star_map_gps_info_change);
    }
}
