/*
 * Resolves PageSetting queries on TransportMobileUserHelperPage without reading its annotation.
 * The AspectJ mixin makes the page implement AnnotationMixin, and getAnnotation on it calls
 * findAnnotation, which hashes the requested annotation class name and returns the shared setting
 * object on the PageSetting case. That setting names UserHelperViewer in sensor portrait and
 * returns constants for the remaining members. The aspect singleton is created as the class
 * initializes.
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
public class TransportMobileUserHelperPageAspect {

	/**
	 * Set by the static initializer; remains null only if construction failed.
	 */
	public static TransportMobileUserHelperPageAspect	instance	= null;

	private static Throwable						initError;

	/**
	 * Reports a missing instance through NoAspectBoundException, chaining whatever the initializer
	 * caught.
	 */
	public static TransportMobileUserHelperPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportMobileUserHelperPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void initialize() {
		instance = new TransportMobileUserHelperPageAspect();
	}

	static {
		// Catching Throwable lets the class finish loading even if construction fails.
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
			// This value is the only one that differs from TransportCarUserHelperPageAspect.
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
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

	/**
	 * Each call builds a new delegate that never touches target, so every page answers with the
	 * same setting.
	 */
	@DeclareMixin("com.ellaza.android.page.transport.TransportMobileUserHelperPage")
	AnnotationMixin createAnnotationMixin(final TransportMobileUserHelperPage target) {
		return new AnnotationMixin() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}

		};
	}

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
