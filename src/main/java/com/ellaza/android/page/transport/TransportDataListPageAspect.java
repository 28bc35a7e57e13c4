/*
 * Backs annotation lookups on TransportDataListPage with a hand-built PageSetting. The AspectJ
 * mixin gives the page an AnnotationMixin whose getAnnotation delegates to the static
 * findAnnotation, which returns the shared setting for the PageSetting type and null otherwise.
 * The setting names TransportDataListViewer in sensor portrait and returns constants for history,
 * flag, transparency, through and tags. A singleton aspect instance is made during class
 * initialization.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.transport.TransportDataListViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TransportDataListPageAspect {

    /**
     * Non-null once class initialization succeeds; null signals that the constructor threw.
     */
    public static TransportDataListPageAspect instance = null;

    private static Throwable initError;

    /**
     * Fails with NoAspectBoundException, citing initError as the cause, whenever no instance
     * exists.
     */
    public static TransportDataListPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportDataListPageAspect",
					initError);
		}
		return instance;
	}

    public static boolean hasInstance() {
		return instance != null;
	}

    private static void initialize() {
		instance = new TransportDataListPageAspect();
	}

    static {
		// Swallowing the Throwable here keeps class loading alive; the failure resurfaces through
		// getInstance.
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
			return TransportDataListViewer.class;
		}

		public int orientation() {
			// The same value as the annotation on TransportDataListPage.
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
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

		// Builds a new empty array on each call rather than sharing one.
		public int[] tags() {
			return new int[] {};
		}

	};

	@DeclareMixin("com.ellaza.android.page.transport.TransportDataListPage")
	AnnotationMixin createAnnotationMixin(final TransportDataListPage target) {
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
