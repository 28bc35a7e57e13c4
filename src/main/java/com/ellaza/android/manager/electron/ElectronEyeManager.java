package com.ellaza.android.manager.electron;

import com.ellaza.navi.CameraData;
import java.util.ArrayList;
import java.util.List;

/**
 * The speed cameras found on the way.
 */
public class ElectronEyeManager {
    private static final ElectronEyeManager INSTANCE = new ElectronEyeManager();
    private final List<CameraData> cameras = new ArrayList<CameraData>();

    public static ElectronEyeManager getInstance() {
        return INSTANCE;
    }

    public List<CameraData> getCameras() {
        return cameras;
    }

    public void clear() {
        cameras.clear();
    }
}
