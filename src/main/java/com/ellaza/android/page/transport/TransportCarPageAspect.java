/*
 * Supplies TransportCarPage's PageSetting at run time: the AspectJ mixin declared below makes the
 * page implement AnnotationMixin, and its getAnnotation forwards to the static findAnnotation.
 * That lookup returns the shared setting object, which repeats the viewer and orientation of the
 * page's annotation and returns a constant for every other member. The aspect is a singleton
 * created once in the static initializer.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TransportCarPageAspect {

	/**
	 * Stays null only if the constructor call in the static initializer threw.
	 */
	public static TransportCarPageAspect instance = null;

	private static Throwable initError;

	/**
	 * Throws NoAspectBoundException rather than returning null, carrying the stored initializer
	 * error as its cause.
	 */
	public static TransportCarPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportCarPageAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void initialize() {
		instance = new TransportCarPageAspect();
	}

	static {
		// Catching Throwable stops a constructor failure from aborting class loading; getInstance
		// later reports it.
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
			return com.ellaza.android.viewer.transport.TransportCarViewer.class;
		}

		@Override
		public int orientation() {
			// The same value as the annotation on TransportCarPage.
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

	@DeclareMixin("com.ellaza.android.page.transport.TransportCarPage")
	AnnotationMixin createAnnotationMixin(final TransportCarPage target) {
		return new AnnotationMixin() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
				return findAnnotation(annotationType);
			}

		};
	}

	/**
	 * Returns setting when the requested class name's hash hits the PageSetting case, and null for
	 * any other type.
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
