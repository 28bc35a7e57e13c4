package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.navipreview.R;

/**
 * The satellites in view and the cameras on the way.
 */
public class GpsInfoController {
    public static final class InstanceHolder {
        public static final GpsInfoController INSTANCE = new GpsInfoController();
    }

    private int satelliteNumber;
    private int cameraCount;

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
        EventManager.getInstance().sendToCycle(R.id.event_star_map_gps_info_change);
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
        EventManager.getInstance().sendToCycle(R.id.event_electron_eye_count_update);
    }
}
