/*
 * Attaches a fixed PageSetting to WiFiTransportPage at run time. Through the AspectJ mixin the
 * page implements AnnotationMixin, whose getAnnotation defers to findAnnotation; that method
 * hashes the requested annotation class name and returns the shared setting for PageSetting or
 * null for other types. The setting names WiFiTransportViewer in sensor landscape and returns
 * constants for the remaining members. The aspect singleton is built in the static initializer.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.WiFiTransportViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WiFiTransportPageAspect {

    /**
     * Null only when the static initializer's constructor call threw an error.
     */
    public static WiFiTransportPageAspect instance = null;

    private static Throwable initError;

    /**
     * Raises NoAspectBoundException, with the stored initializer error as the cause, if no
     * instance exists.
     */
    public static WiFiTransportPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.transport.WiFiTransportPageAspect",
					initError);
		}
		return instance;
	}

    public static boolean hasInstance() {
		return instance != null;
	}

    private static void initialize() {
		instance = new WiFiTransportPageAspect();
	}

    static {
		// Throwable is caught so the class loads anyway; getInstance surfaces it later.
		try {
			initialize();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static final PageSetting setting = new PageSetting() {

		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		public Class<? extends BaseViewer> value() {
			return WiFiTransportViewer.class;
		}

		public int orientation() {
			// The same value as the annotation on WiFiTransportPage.
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}

		public boolean toHistory() {
			return true;
		}

		public int flag() {
			return 0;
		}

		public boolean transparent() {
			return false;
		}

		public boolean through() {
			return false;
		}

		public int[] tags() {
			return new int[] {};
		}

	};

	/**
	 * The target parameter goes unused, so every page gets the same answers.
	 */
	@DeclareMixin("com.ellaza.android.page.transport.WiFiTransportPage")
	AnnotationMixin createAnnotationMixin(final WiFiTransportPage target) {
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
