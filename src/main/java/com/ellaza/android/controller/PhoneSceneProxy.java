/*
 * Scene proxy for the phone scene that reports portrait as its default screen orientation, a fixed
 * scene name, and isSupportOwnConfig as false.
 */
package com.ellaza.android.controller;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.scene.Scene;

class PhoneSceneProxy extends Scene.AProxy {
    final NaviSettings settings;

    PhoneSceneProxy(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public int sceneDefaultOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public String sceneName() {
        return "手机";
    }

    @Override
    public boolean isSupportOwnConfig() {
        return false;
    }
}
