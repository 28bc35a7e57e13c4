/*
 * Supplies the page settings for GroupSettingPage at run time. A static block constructs the
 * single aspect, which aspectOf returns. createAnnotationMixin gives a page an AnnotationProvider,
 * and each getAnnotation call on it is answered by the static findAnnotation from the fixed
 * setting object below. Any annotation type other than the one recognized hash gets null.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.groupnavi.GroupSettingViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupSettingPageAspect {
	/**
	 * Non-null only when createInstance threw; it is passed as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable initError;

	public static GroupSettingPageAspect instance = null;

	/**
	 * Returns the same instance on every call once the static block has succeeded.
	 */
	public static GroupSettingPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupSettingPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupSettingPageAspect();
	}

	static {
		// The error is kept instead of rethrown, which leaves instance null.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Targets GroupSettingViewer with transparent false, flag 0 and history kept; tags returns 17
	 * and 18 in a fresh array on each call.
	 */
	public final static PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return GroupSettingViewer.class;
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

	@DeclareMixin(value = "com.ellaza.android.page.groupnavi.GroupSettingPage")
	AnnotationProvider createAnnotationMixin(GroupSettingPage target) {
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
		switch (type.getName().hashCode()) {
		case -581106731:
			annotation = GroupSettingPageAspect.setting;
			break;
		}
		return (T) annotation;
	}

}
