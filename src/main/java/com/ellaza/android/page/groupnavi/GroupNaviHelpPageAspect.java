/*
 * Resolves GroupNaviHelpPage's annotation lookups to a fixed PageSetting at run time. Loading the
 * class creates the single instance that aspectOf returns, and createAnnotationMixin gives each
 * page a provider that forwards to the static findAnnotation. A page must get its mixin through
 * aspectOf, and if initialization failed that call ends in NoAspectBoundException.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 帮助页
 * 
 */
@Aspect
public class GroupNaviHelpPageAspect {
	/**
	 * Set only when the constructor call in the static block throws; aspectOf reports it as the
	 * cause.
	 */
	private static Throwable initError;

	public static GroupNaviHelpPageAspect instance = null;

	public static GroupNaviHelpPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupNaviHelpPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupNaviHelpPageAspect();
	}

	static {
		// A construction failure is stored rather than thrown, which leaves instance null for
		// aspectOf to report.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Unlike the end page's setting, this one has transparent and through false, uses flag 0 and
	 * has no tags; orientation is the same -1900 as the other group pages.
	 */
	public final static PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return GroupNaviHelpViewer.class;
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
		public boolean toHistory() {
			return true;
		}

		@Override
		public int flag() {
			return 0;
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

	@DeclareMixin(value = "com.ellaza.android.page.groupnavi.GroupNaviHelpPage")
	AnnotationProvider createAnnotationMixin(GroupNaviHelpPage target) {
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
		PageSetting annotation = null;
		// A type name whose hash matches no case leaves annotation null, so the lookup returns
		// null.
		switch (type.getName().hashCode()) {
		case -581106731:
			annotation = GroupNaviHelpPageAspect.setting;
			break;
		}
		return (T) annotation;
	}
}
