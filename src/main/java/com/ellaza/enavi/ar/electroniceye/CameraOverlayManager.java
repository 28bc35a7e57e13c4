package com.ellaza.enavi.ar.electroniceye;

import com.ellaza.navi.CameraData;

import java.util.ArrayList;

/**
 * The speed cameras (electronic eyes) overlaid on the AR map, as ElectronicEye keeps them after
 * its filter (types and 500 m ahead). The map's camera (MapCameraController) frames them.
 */
public class CameraOverlayManager {

    private static final CameraOverlayManager INSTANCE = new CameraOverlayManager();

    public static CameraOverlayManager getFilter() {
        return INSTANCE;
    }

    public ArrayList<CameraData> getCameras() {
        return ElectronicEye.getInstance().getCameras();
    }

    /** asks the camera system for the current cameras; the listeners (ElectronicEye) update their marks */
    public void updateCameras() {
        CameraManager.getInstance().onCamerasChanged();
    }

    /** forgets the cameras and removes their marks from the map */
    public void clearCameras() {
        ElectronicEye.getInstance().clearCameras();
    }
}
