/*
 * Builds the run-time page settings for MapPoisPage. Class loading creates the single aspect
 * instance that aspectOf returns. MapPoisPage.getAnnotation asks it once for createAnnotationMixin
 * and afterwards sends each lookup through that provider to the static findAnnotation. A lookup
 * gets the shared setting below when the type-name hash matches its one case, and null otherwise.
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
public class MapPoisPageAspect {
	/**
	 * Non-null only after a failed createInstance; aspectOf attaches it to the exception it
	 * throws.
	 */
	private static Throwable initError;

	public static MapPoisPageAspect instance = null;

	/**
	 * hasAspect lets callers test first instead of catching this exception.
	 */
	public static MapPoisPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.map.MapPoisPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MapPoisPageAspect();
	}

	static {
		// Swallowing the error here lets the class load while instance stays null.
		try {
			createInstance();
		} catch (Throwable localThrowable) {
			initError = localThrowable;
		}
	}

	/**
	 * Mirrors the class-level PageSetting on MapPoisPage: MapPoisViewer, single-top flag,
	 * transparent and through, plus history kept and no tags.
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

	@DeclareMixin(value = "com.ellaza.android.page.map.MapPoisPage")
	AnnotationProvider createAnnotationMixin(MapPoisPage target) {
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
		switch (type.getName().hashCode()) {
		case -581106731:
			s = MapPoisPageAspect.setting;
			break;
		}
		return (T) s;
	}

}
