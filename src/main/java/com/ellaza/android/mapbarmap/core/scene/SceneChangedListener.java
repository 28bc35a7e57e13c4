package com.ellaza.android.mapbarmap.core.scene;

/** Told before the app switches from one scene to another. */
public interface SceneChangedListener {
	void onSceneChanged(Scene from, Scene to);
}
