/*
 * Scene proxy wrapper around a given Scene.AProxy whose getScenes hands back SceneController's
 * static scenes array itself, so callers share that one array.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

class ScenesProxy extends SceneController.SceneProxyWrapper {
    final NaviSettings settings;

    ScenesProxy(NaviSettings settings, Scene.AProxy proxy) {
        super(proxy);
        this.settings = settings;
    }

    @Override
    public Scene[] getScenes() {
        return SceneController.scenes;
    }
}
