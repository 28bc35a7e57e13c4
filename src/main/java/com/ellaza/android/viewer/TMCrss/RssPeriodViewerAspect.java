package com.ellaza.android.viewer.TMCrss;

import android.view.View;

import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/** Supplies RssPeriodViewer's ViewerSetting (one layout, a plain View) through a mixin. */
@Aspect
public class RssPeriodViewerAspect {

	public static RssPeriodViewerAspect instance = null;
	private static Throwable initError;

	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] { View.class };
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
		}

		@Override
		public int flag() {
			return 0;
		}

		@Override
		public int cacheData() {
			return 0;
		}
	};

	static {
		try {
			instance = new RssPeriodViewerAspect();
		} catch (Throwable t) {
			initError = t;
		}
	}

	public static RssPeriodViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.TMCrss.RssPeriodViewerAspect", initError);
		}
		return instance;
	}

	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		return cls == ViewerSetting.class ? (T) viewerSetting : null;
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.TMCrss.RssPeriodViewer")
	AnnotationProvider getAnnotationProvider(RssPeriodViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}
}
