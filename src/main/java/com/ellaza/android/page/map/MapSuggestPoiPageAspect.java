/*
 * Gives MapSuggestPoiPage its page settings at run time. The static block creates the one instance
 * that aspectOf returns. The page's getAnnotation asks that instance for createAnnotationMixin
 * once, then sends each lookup through the returned provider to findAnnotation. The setting
 * repeats the page's own PageSetting: MapSuggestPoiViewer, single-top flag, transparent and
 * through.
 */
package com.ellaza.android.page.map;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.mappoi.MapSuggestPoiViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@Aspect
public class MapSuggestPoiPageAspect {
	/**
	 * Records the error from createInstance so aspectOf can explain a missing instance.
	 */
	private static Throwable initError;

	public static MapSuggestPoiPageAspect instance = null;

	public static MapSuggestPoiPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.map.MapSuggestPoiPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapSuggestPoiPageAspect();
	}

	static {
		// Errors are kept, not rethrown, so loading succeeds and instance remains null.
		try {
			createInstance();
		} catch (Throwable localThrowable) {
			initError = localThrowable;
		}
	}

	/**
	 * Every method returns a constant except tags, which makes a new empty array on each call.
	 */
	public final static PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return MapSuggestPoiViewer.class;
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

	@DeclareMixin(value = "com.ellaza.android.page.map.MapSuggestPoiPage")
	AnnotationProvider createAnnotationMixin(MapSuggestPoiPage target) {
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
		// With a single hash case, any other annotation type falls through and null is returned.
		switch (type.getName().hashCode()) {
		case -581106731:
			s = MapSuggestPoiPageAspect.setting;
			break;
		}
		return (T) s;
	}

}
