package com.ellaza.android.mapbarmap.core.scene;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;
import java.util.Map;

/**
 * The device the app runs on (phone, car unit, rear-view mirror): its default orientation and whether pages may pick
 * their own. A proxy registered under a scene's name (SceneManager.registeDynamicProxy) answers for it.
 */
public enum Scene {
	PHONE("手机", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true), OBU("车机", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false),
	REARVIEW_MIRROR("后视镜", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, false);

	public static final Map<String, AProxy> PROXY_MAP = new HashMap<String, AProxy>();
	private static volatile Scene currentScene = PHONE;

	private final String name;
	private final int orientation;
	private final boolean ownConfig;

	Scene(String name, int orientation, boolean ownConfig) {
		this.name = name;
		this.orientation = orientation;
		this.ownConfig = ownConfig;
	}

	public static Scene getCurrentScene() {
		return currentScene;
	}

	public static void setCurrentScene(Scene scene) {
		currentScene = scene;
	}

	/** Pages without a SceneSetting support every scene. */
	public static Scene[] getDefaultSupportScene() {
		return values();
	}

	public String sceneName() {
		AProxy p = PROXY_MAP.get(name());
		return p != null ? p.sceneName() : name;
	}

	public int sceneDefaultOrientation() {
		AProxy p = PROXY_MAP.get(name());
		return p != null ? p.sceneDefaultOrientation() : orientation;
	}

	/** Whether a page's own orientation counts in this scene. */
	public boolean isSupportOwnConfig() {
		AProxy p = PROXY_MAP.get(name());
		return p != null ? p.isSupportOwnConfig() : ownConfig;
	}

	/** Makes this the current scene, drops the pages that don't support it and sets the orientation. */
	public void switchFromTo(Scene from, Scene to) {
		if (Log.isLoggable(LogTag.SCENE, 3)) {
			Log.i(LogTag.SCENE, "switch scene " + from + " -> " + to);
		}
		setCurrentScene(to);
		if (BackStackManager.getInstance().getCurrent() != null) {
			PageSceneHelper.verifySceneWhenBack(to);
			PageSceneHelper.verifySceneWhenSwitch(to);
		}
	}

	/** Answers for a scene in place of its built-in values. */
	public static abstract class AProxy {
		public abstract int sceneDefaultOrientation();

		public abstract String sceneName();

		public abstract boolean isSupportOwnConfig();
	}
}
