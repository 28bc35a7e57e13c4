package com.ellaza.android.util;

import android.content.pm.PackageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * Whether the AR navigation can start.
 */
public class ArSessionHelper {
    /** AR needs a camera on the device. */
    public boolean isReady() {
        return GlobalUtil.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
