package com.ellaza.android.listener;

/**
 * 地图状态监听
 */
public interface MapChangeListener {


    /**
     * 重置地图角度 zoom
     */
    void onReset();

    /**
     * @param zoom the new zoom value
     */
    void onZoomChanged(float zoom);

    /**
     * @param level the new size level
     */
    void onLevelChanged(int level);

    /**
     * Called with the new rotation, passed as a float like zoom.
     */
    void onRotationChanged(float rotation);

    /**
     * @param tilt 相对于当前视角的倾斜
     */
    void onTiltChanged(int tilt);
}
