package com.ellaza.android.intermediate.map;

/**
 * What caused a camera change: a finger going down, the user's gesture, an animation, or the
 * camera following the car.
 */
public enum MapCameraChangeSource {
	TOUCH_DOWN, TOUCH, ANIMATION, FOLLOWING, FOLLOWING_START
}
