/*
 * Detector contract that ArDataController drives with frames, GPS and config, and which reports
 * back through setListener's controller.
 */
package com.ellaza.enavi.ar.callback;

import com.ellaza.mapdal.MapbarGpsInfo;

public interface AdasDetector {

    void start();

    void setListener(ArController listener);

    void updateGps(MapbarGpsInfo gpsInfo);

    void setConfig(Object config);

    void updateImage2(byte[] bytes);

    void stop();

    Object getConfig();
}
