package com.ellaza.android.manager.electron;

import com.ellaza.navi.CameraData;
import java.util.ArrayList;
import java.util.List;

/**
 * The warnings of the electronic dog.
 */
public class ElectronDogManager {
    private static final ElectronDogManager INSTANCE = new ElectronDogManager();
    private final List<CameraData> cameras = new ArrayList<CameraData>();

    public static ElectronDogManager getInstance() {
        return INSTANCE;
    }

    public List<CameraData> getCameras() {
        return cameras;
    }

    public void clear() {
        cameras.clear();
    }
}
