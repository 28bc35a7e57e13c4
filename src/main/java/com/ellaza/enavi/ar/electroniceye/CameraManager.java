/*
 * Single manager that forwards filter, voice and mode settings to CameraSystem and turns its
 * camera array into CameraUpdate broadcasts. onCamerasChanged fetches the array and compares it
 * element by element with the previous snapshot through isSameCameras. Only on a difference does
 * it store the array and call onCameraUpdate, which hands the update to each registered
 * CameraNotifier in registration order. Notifiers register themselves from their constructor.
 */
package com.ellaza.enavi.ar.electroniceye;

import com.ellaza.navi.CameraData;
import com.ellaza.navi.CameraSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子眼管理类
 */
public class CameraManager {
    private CameraData lastCameras[] = null;
    private List<CameraNotifier> listeners = new ArrayList<CameraNotifier>();

    /**
     * The nested holder creates the instance when getInstance first touches it, and JVM class
     * initialisation runs that only once.
     */
    public static class InstanceHolder {
        private static final CameraManager INSTANCE = new CameraManager();
    }

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 判断两个电子眼类是否一样
     * @param camera1
     * @param camera2
     * @return
     */
    public static boolean isSameCamera(CameraData camera1, CameraData camera2) {
        // Distance is part of the match, so the same camera reported at a new distance counts as
        // different and triggers a fresh update.
        return (camera1 == null && camera2 == null)
                || (camera1 != null && camera2 != null
                && (camera1.type == camera2.type
                && camera1.position.x == camera2.position.x
                && camera1.position.y == camera2.position.y
                && camera1.distance == camera2.distance));
    }

    /**
     * 判断两个电子眼列表是否相同
     * @param cameras1
     * @param cameras2
     * @return
     */
    public static boolean isSameCameras(CameraData cameras1[], CameraData cameras2[]) {
        boolean isEquals = true;
        if (cameras1 == null && cameras2 == null) {
            return isEquals;
        }
        // One null array, or arrays of different length, never match. Equal-length arrays are
        // compared index by index, so order matters.
        if ((cameras1 == null) || (cameras2 == null) || (cameras1.length != cameras2.length)) {
            return !isEquals;
        }
        for (int i = 0; i < cameras1.length; i++) {
            CameraData camera1 = cameras1[i];
            CameraData camera2 = cameras2[i];
            if (!isSameCamera(camera1, camera2)) {
                return !isEquals;
            }
        }
        return isEquals;
    }

    /**
     * 设置电子眼模式
     * @param mode
     */
    public void setFilterMode(int mode) {
        CameraSystem.setFilterMode(mode);
    }

    public void onCameraUpdate(CameraUpdate update) {
        for (CameraNotifier listener : listeners) {
            listener.onCameraUpdate(update);
        }
    }

    public void addListener(CameraNotifier listener) {
        listeners.add(listener);
    }

    public void enableVoice(boolean enable) {
        CameraSystem.enableVoice(enable);
    }

    /**
     * 设置电子眼过滤类型
     * @param type
     * @param enable
     */
    public void setFilter(int type[], boolean enable) {
        CameraSystem.setFilter(type, enable);
    }

    public void onCamerasChanged() {
        CameraData cameras[] = CameraSystem.getCameras();
        // Only a differing array is stored and broadcast, so repeated calls with unchanged data
        // notify no one.
        if (!isSameCameras(cameras, lastCameras)) {
            lastCameras = cameras;
            CameraUpdate update = new CameraUpdate();
            // Only the array is set; the update's count keeps its default of 0.
            update.setCameras(cameras);
            onCameraUpdate(update);
        }
    }

    public void setDefaultFilter(boolean enable) {
        CameraSystem.setFilter(
                new int[]{6, 8, 135, 113, 112, 138, 139, 136, 145, 116, 142, 121, 120, 114, 115, 126,
                        118, 119, 146, 123, 141, 110, 133, 134, 130, 129, 131, 103, 147, 125, 107, 109, 108, 101, 102,
                        117, 105, 106, 140, 144, 143, 111, 124, 127, 122, 104, 53, 52, 51, 132, 128}, enable);
    }

    public CameraData[] getCameras() {
        return CameraSystem.getCameras();
    }

}
