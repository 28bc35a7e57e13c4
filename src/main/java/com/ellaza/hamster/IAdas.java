/*
 * Package-private set of operations that AdasCore implements by forwarding; each method name here
 * matches a name in AdasConstants that is looked up on the loaded class.
 */
package com.ellaza.hamster;

import android.content.Context;

import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.bean.GpsInfo;
import com.ellaza.hamster.core.IAdasCallBack;

interface IAdas {
    void init(final Context context, final IAdasCallBack adasCallBack);

    void auth(final String authCode);

    void verify(final String deviceID, final String authCode);

    AdasConfig getAdasConfig();

    void setAdasConfig(final AdasConfig adasConfig);

    void updateGpsInfo(final GpsInfo gpsInfo);

    void updateImage(final byte[] imageData);

    String getVersion();

    void exitDetecter();
}
