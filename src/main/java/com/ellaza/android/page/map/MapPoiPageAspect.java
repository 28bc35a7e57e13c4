/*
 * Provides MapPoiPage's page settings at run time through an AspectJ mixin. The static block makes
 * the single instance returned by aspectOf. MapPoiPage.getAnnotation calls createAnnotationMixin
 * on it once, then routes every lookup through the returned provider to findAnnotation. The
 * setting matches MapPoisPageAspect's: MapPoisViewer, single-top flag, transparent and through.
 */
package com.ellaza.android.page.map;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.mappoi.MapPoisViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@Aspect
public class MapPoiPageAspect {
	/**
	 * Filled only when createInstance throws, then reported by aspectOf as the cause.
	 */
	private static Throwable initError;

	public static MapPoiPageAspect instance = null;

	public static MapPoiPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.map.MapPoiPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapPoiPageAspect();
	}

	static {
		// A failure is stored, not rethrown, so the class still loads and instance stays null.
		try {
			createInstance();
		} catch (Throwable localThrowable) {
			initError = localThrowable;
		}
	}

	/**
	 * tags returns an empty array, newly made on each call; the other methods return constants.
	 */
	public final static PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return MapPoisViewer.class;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}

		@Override
		public boolean transparent() {
			return true;
		}

		@Override
		public boolean through() {
			return true;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int[] tags() {
			return new int[] {};
		}

		@Override
		public int orientation() {
			return -1900;
		}
	};

	@DeclareMixin(value = "com.ellaza.android.page.map.MapPoiPage")
	AnnotationProvider createAnnotationMixin(MapPoiPage target) {
		return new AnnotationProvider() {
			@Override
			@SuppressWarnings("unchecked")
			public <T extends Annotation> T getAnnotation(Class<T> type) {
				return findAnnotation(type);
			}
		};
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> type) {
		PageSetting s = null;
		// With only one hash case, any other annotation type returns null from this lookup.
		switch (type.getName().hashCode()) {
		case -581106731:
			s = MapPoiPageAspect.setting;
			break;
		}
		return (T) s;
	}

}
