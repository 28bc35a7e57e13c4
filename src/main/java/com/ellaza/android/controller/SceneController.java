package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;
import com.ellaza.android.mapbarmap.core.scene.SceneManager;

/**
 * Switches the app's scene (phone, in-car unit, rear-view mirror) for the navigation: walking
 * activates the phone scene and leaving it returns to the scene before.
 */
public class SceneController {
    /** The scenes whose proxy the navigation registers. */
    static Scene[] scenes = {Scene.PHONE};
    private Scene previousScene;

    public static final class InstanceHolder {
        public static final SceneController instance = new SceneController();
    }

    public void addSceneChangedListener(SceneChangedListener listener, String label) {
        SceneManager.InstanceHolder.SCENE_MANAGER.registerSceneChangedListener(listener, label);
    }

    /** Switches to the scene unless the adapter declines to commit. */
    public void activateScene(Scene scene, SceneActivateDeactivateAdapter adapter) {
        if (Scene.getCurrentScene() == scene || (adapter != null && !adapter.shouldCommit())) {
            return;
        }
        previousScene = Scene.getCurrentScene();
        SceneManager.InstanceHolder.SCENE_MANAGER.setCurrentScene(scene);
    }

    /** Leaves the scene for the one that was current when it was activated. */
    public void deactivateScene(Scene scene) {
        if (Scene.getCurrentScene() == scene && previousScene != null && previousScene != scene) {
            Scene previous = previousScene;
            previousScene = null;
            SceneManager.InstanceHolder.SCENE_MANAGER.setCurrentScene(previous);
        }
    }

    /** Registers a scene proxy for each of the scenes it names. */
    public abstract static class SceneProxyWrapper {
        final Scene.AProxy proxy;

        public SceneProxyWrapper(Scene.AProxy proxy) {
            this.proxy = proxy;
        }

        public abstract Scene[] getScenes();

        public void bind() {
            bind(this, null);
        }

        static void bind(SceneProxyWrapper wrapper, org.aspectj.lang.JoinPoint joinPoint) {
            for (Scene scene : wrapper.getScenes()) {
                SceneManager.InstanceHolder.SCENE_MANAGER.registeDynamicProxy(scene, wrapper.proxy);
            }
        }
    }
}
