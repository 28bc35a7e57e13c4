/*
 * Answers GroupUserListPage's annotation requests from a fixed PageSetting, wired in as an AspectJ
 * mixin. The class's static block creates the one instance that aspectOf hands out. A page asks
 * that instance for createAnnotationMixin and then calls getAnnotation on the result, which
 * delegates to findAnnotation. The settings match the group settings page apart from the viewer
 * class.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.groupnavi.GroupUserListViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupUserListPageAspect {
	/**
	 * Carries the construction failure, if any, into the exception that aspectOf throws.
	 */
	private static Throwable initError;

	public static GroupUserListPageAspect instance = null;

	public static GroupUserListPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupUserListPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupUserListPageAspect();
	}

	static {
		// Catching everything means a construction failure does not stop loading; instance simply
		// remains null.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Targets GroupUserListViewer; tags returns a new array {17, 18} each time it is called.
	 */
	public final static PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return GroupUserListViewer.class;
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
			return new int[] { 17, 18 };
		}

		@Override
		public int orientation() {
			return -1900;
		}
	};

	@DeclareMixin(value = "com.ellaza.android.page.groupnavi.GroupUserListPage")
	AnnotationProvider createAnnotationMixin(GroupUserListPage target) {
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
		// Only one hash case exists, so every other annotation type leaves annotation null.
		switch (type.getName().hashCode()) {
		case -581106731:
			annotation = GroupUserListPageAspect.setting;
			break;
		}
		return (T) annotation;
	}

}
