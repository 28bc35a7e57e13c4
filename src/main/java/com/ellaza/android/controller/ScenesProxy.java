package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;

class ScenesProxy extends SceneController.SceneProxyWrapper {
    final NaviSettings this$0;

    ScenesProxy(NaviSettings this$0, Scene.AProxy proxy) {
        super(proxy);
        this.this$0 = this$0;
    }

    @Override
    public Scene[] getScenes() {
        // Returns the shared SceneController.scenes array itself, so later changes to it show
        // here.
        return SceneController.scenes;
    }
}
