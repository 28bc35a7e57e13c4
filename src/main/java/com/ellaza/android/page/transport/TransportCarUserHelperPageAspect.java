/*
 * Answers annotation queries on TransportCarUserHelperPage with a fixed PageSetting: the AspectJ
 * mixin attaches an AnnotationMixin to the page, and its getAnnotation ignores the target and
 * calls findAnnotation. findAnnotation switches on the hash of the requested annotation class name
 * and returns the shared setting object, which names UserHelperViewer in sensor landscape and
 * returns constants for the rest. A single aspect instance is built when the class loads.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.UserHelperViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TransportCarUserHelperPageAspect {

	/**
	 * Assigned once by the static initializer and left null when that constructor call threw.
	 */
	public static TransportCarUserHelperPageAspect	instance	= null;

	private static Throwable						initError;

	/**
	 * Turns a missing instance into NoAspectBoundException, with the recorded initializer failure
	 * attached as the cause.
	 */
	public static TransportCarUserHelperPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportCarUserHelperPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void initialize() {
		instance = new TransportCarUserHelperPageAspect();
	}

	static {
		// Any Throwable is caught so the class still loads; initError keeps it for getInstance.
		try {
			initialize();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static final PageSetting setting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return UserHelperViewer.class;
		}

		@Override
		public int orientation() {
			// The mobile helper aspect uses SCREEN_ORIENTATION_SENSOR_PORTRAIT with the same viewer.
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public int[] tags() {
			return new int[] {};
		}

	};

	@DeclareMixin("com.ellaza.android.page.transport.TransportCarUserHelperPage")
	AnnotationMixin createAnnotationMixin(final TransportCarUserHelperPage target) {
		return new AnnotationMixin() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}

		};
	}

	/**
	 * Returns setting only for the PageSetting case; every other hash falls to default and yields
	 * null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
		T result = null;

		switch (annotationType.getName().hashCode()) {
			case -581106731:
				// com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
				result = (T) setting;
			default:
				break;
		}
		return result;
	}
}
