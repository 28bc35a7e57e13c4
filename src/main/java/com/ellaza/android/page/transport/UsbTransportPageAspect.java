/*
 * Exposes the PageSetting of UsbTransportPage through an AspectJ mixin: the page gains an
 * AnnotationMixin whose getAnnotation calls findAnnotation, and that method returns the shared
 * setting when asked for PageSetting and null otherwise. The setting reports UsbTransportViewer in
 * sensor landscape, with constant values for all other members. One aspect instance is created
 * while the class initializes.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.UsbTransportViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UsbTransportPageAspect {

    /**
     * Written once during static initialization; null afterwards only if the constructor threw.
     */
    public static UsbTransportPageAspect instance = null;

    private static Throwable initError;

    /**
     * Throws NoAspectBoundException carrying initError when no instance was built.
     */
    public static UsbTransportPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.transport.UsbTransportPageAspect",
					initError);
		}
		return instance;
	}

    public static boolean hasInstance() {
		return instance != null;
	}

    private static void initialize() {
		instance = new UsbTransportPageAspect();
	}

    static {
		// Catching every Throwable prevents a failed constructor from aborting class loading.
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
			return UsbTransportViewer.class;
		}

		public int orientation() {
			// The same value as the annotation on UsbTransportPage.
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

		// Returns a new empty array on each call, so callers never share one.
		public int[] tags() {
			return new int[] {};
		}

	};

	@DeclareMixin("com.ellaza.android.page.transport.UsbTransportPage")
	AnnotationMixin createAnnotationMixin(final UsbTransportPage target) {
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
