package com.ellaza.android.controller;

import com.ellaza.android.listener.GPSStatus;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.navipreview.R;

/**
 * The GPS state and heading that the star map page shows. The state follows the engine's GPS
 * events from the program's start (MainActivity makes this controller); the star map's viewer
 * sets the heading while it shows.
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
    /** Held here: the engine keeps its GPS listeners weakly. */
    private final Listener.SimpleListener<GPSStatus> gpsListener = new Listener.SimpleListener<GPSStatus>() {
        @Override
        public void onEvent(GPSStatus status) {
            setGpsStatus(status == GPSStatus.GPS_CONNECTED ? GpsConnectStatus.GPS_CONNECTED : GpsConnectStatus.GPS_OPEN);
        }
    };

    private StarMapController() {
        NaviEngineManager.getInstance().addGpsStatusListener(gpsListener);
    }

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
