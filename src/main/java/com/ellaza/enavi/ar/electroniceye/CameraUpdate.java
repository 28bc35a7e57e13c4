package com.ellaza.enavi.ar.electroniceye;

import com.ellaza.navi.CameraData;

/**
 * 电子眼更新类<br>
 * 用于广播到监听者
 */
public class CameraUpdate {
    /**
     * count is separate from the array. setCameras does not change it.
     */
    private int count; // 电子眼个数
    private CameraData[] cameras = null; // 电子眼数组

    /**
     * 获取电子眼个数
     * @return
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置电子眼个数
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置电子眼数组
     * @param cameras
     */
    public void setCameras(CameraData[] cameras) {
        this.cameras = cameras;
    }

    /**
     * 获取电子眼数组
     * @return
     */
    public CameraData[] getCameras() {
        return cameras;
    }
}
