package com.ellaza.android.viewer.electron;

import com.ellaza.android.manager.electron.ElectronEyeManager;
import com.ellaza.navi.CameraData;
import java.util.List;

/**
 * The camera data for the electronic eye title.
 */
public class ElectronEyeDataProvider {
    private static final ElectronEyeDataProvider INSTANCE = new ElectronEyeDataProvider();

    public static ElectronEyeDataProvider getInstance() {
        return INSTANCE;
    }

    /** The nearest camera ahead, or null. */
    public CameraData getCameraData() {
        List<CameraData> cameras = ElectronEyeManager.getInstance().getCameras();
        return cameras.isEmpty() ? null : cameras.get(0);
    }
}
