/*
 * Base for objects that receive camera updates. Construction registers the instance with
 * CameraManager, and each update is run through the instance's CameraFilter. onCamerasChanged is
 * called only when the filter returns a list, which is kept as the current cameras.
 */
package com.ellaza.enavi.ar.electroniceye;

import com.ellaza.navi.CameraData;

import java.util.ArrayList;

/**
 * 电子眼监听类<br>
 * 注册到CameraManager的监听列表中
 */
public abstract class CameraNotifier {
    private ArrayList<CameraData> cameras = null;
    private CameraFilter filter = null;

    // 构造函数
    public CameraNotifier(CameraFilter filter) {
        setFilter(filter);
        CameraManager.getInstance().addListener(this);
    }

    private CameraFilter getFilter() {
        return filter;
    }

    private void setFilter(CameraFilter f) {
        this.filter = f;
    }

    private void setCameras(ArrayList<CameraData> cameras) {
        this.cameras = cameras;
    }

    /**
     * 监听电子眼变化时所做的操作
     */
    public void onCameraUpdate(CameraUpdate update) {
        ArrayList<CameraData> cameraArray = getFilter().filterCameras(update.getCameras());

        // A null result means the filter saw no change and is not enabled, so subclasses are not
        // called.
        if (cameraArray != null) {
            setCameras(cameraArray);
            onCamerasChanged();
        }
    }

    protected abstract void onCamerasChanged();

    /**
     * 清除电子眼列表
     */
    public void clearCameras() {
        if (cameras != null) {
            // The cleared list is the same object the filter keeps as its previous result. The
            // filter's baseline therefore empties too, and the next non-empty result counts as a
            // change.
            cameras.clear();
            cameras = null;
        }
    }

    /**
     * 获取当前电子眼列表
     * @return
     */
    public ArrayList<CameraData> getCameras() {
        return (cameras == null) ? null : cameras;
    }

    /**
     * 获取第一个电子眼
     * @return
     */
    public CameraData getFirstCamera() {
        return (cameras != null && cameras.size() > 0) ? cameras.get(0) : null;
    }
}
