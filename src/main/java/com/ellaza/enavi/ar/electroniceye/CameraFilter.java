/*
 * Narrows a camera array to the types in filterTypes that lie within distanceLimit. It compares
 * the result with the previous one so callers can skip unchanged updates. lastCameras holds the
 * last list returned, and filterCameras returns null when the new result matches it and enabled is
 * false.
 */
package com.ellaza.enavi.ar.electroniceye;

import com.ellaza.navi.CameraData;

import java.util.ArrayList;

/**
 * 电子眼过滤类<br>
 */
public class CameraFilter {
    private ArrayList<CameraData> lastCameras = new ArrayList<>();
    private int[] filterTypes = null;
    private int distanceLimit = 0;
    private boolean enabled = false;

    private boolean isEnabled() {
        return enabled;
    }

    /**
     * 过滤电子眼<br>
     * 结果与上次相同且未启用时返回null
     */
    public ArrayList<CameraData> filterCameras(CameraData[] cameras) {
        boolean isEquals = true;
        // 将符合条件的电子眼存放到list里
        ArrayList<CameraData> list = new ArrayList<>();
        if (cameras != null) {
            for (int i = 0; i < cameras.length; i++) {
                CameraData camera = cameras[i];
                // containsType loops over filterTypes, so setFilterTypes must have been called
                // first.
                if (containsType(camera.type) && isWithinDistance(camera.distance)) {
                    list.add(camera);
                    int index = list.size() - 1;
                    // Each kept camera is compared with the one at the same index of the previous
                    // result, and extra entries count as a change. Example: previous [A, B] and
                    // now [A, B, C] sets the flag at index 2.
                    if (index >= lastCameras.size() || !CameraManager.isSameCamera(camera, lastCameras.get(index))) {
                        isEquals = false;
                    }
                }
            }
        }
        // Catches lists that shrank without any mismatch: previous [A, B] and now [A] is a change.
        if (list.size() < lastCameras.size()) {
            isEquals = false;
        }
        if (isEnabled() || !isEquals) {
            // The returned list becomes the next baseline. A null cameras array yields an empty
            // list, which counts as a change only when the previous result was non-empty.
            lastCameras = list;
        } else {
            list = null;
        }
        return list;
    }

    /**
     * 设置是否总是返回过滤结果（即使与上次相同）<br>
     * 默认值为false
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置过滤类型<br>
     * 传入一个整型数组
     * 
     * @param types
     */
    public void setFilterTypes(int... types) {
        this.filterTypes = types;
    }

    /**
     * 是否包含指定类型
     * @param type
     * @return
     */
    public boolean containsType(int type) {
        boolean contains = false;
        for (int t : filterTypes) {
            if (t == type) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * 获取过滤类型
     */
    public int[] getFilterTypes() {
        return filterTypes;
    }

    /**
     * 获取距离上限
     * @return
     */
    public int getDistanceLimit() {
        return distanceLimit;
    }

    /**
     * 判断是否在设定距离内
     * @param dist 
     * @return
     */
    public boolean isWithinDistance(int dist) {
        // A limit of 0 accepts everything. Otherwise the distance must lie strictly between 0 and
        // the limit, so with 500, 499 passes while 0 and 500 fail.
        return (distanceLimit == 0) || (dist > 0 && dist < distanceLimit);
    }

    /**
     * 设置距离上限,默认值为0（不限制）
     * @param distanceLimit 
     */
    public void setDistanceLimit(int distanceLimit) {
        this.distanceLimit = distanceLimit;
    }
}
