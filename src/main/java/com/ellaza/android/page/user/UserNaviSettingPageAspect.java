/*
 * Attaches an AnnotationProvider mixin to UserNaviSettingPage so that annotation lookups on that
 * page are answered from one fixed PageSetting held in this class. The static initializer creates
 * the singleton aspect instance. If that creation throws, the error is kept, and getInstance
 * rethrows it wrapped in NoAspectBoundException. findAnnotation is the only lookup path, and the
 * mixin delegates to it.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class UserNaviSettingPageAspect {

	public static UserNaviSettingPageAspect instance = null;
	/**
	 * Fixed settings handed out for every matching lookup: viewer UserNaviSettingViewer, recorded
	 * in history, an empty tag array, flag 0, and neither through nor transparent.
	 */
	public static final PageSetting defaultPageSetting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return UserNaviSettingViewer.class;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int[] tags() {
			return new int[0];
		}

		@Override
		public int orientation() {
			return -1900;
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public int flag() {
			return 0;
		}
	};

	/**
	 * Holds the cause when createInstance fails, so getInstance can report why no instance exists.
	 */
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static UserNaviSettingPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.user.UserNaviSettingPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new UserNaviSettingPageAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
		String annoName = annotationClass.getName();
		// The switch is on the hash of the requested class name: the one matching case returns
		// defaultPageSetting cast to T, and every other name gets null.
		switch (annoName.hashCode()) {
		case -581106731:
			return (T) defaultPageSetting;

		default:
			return null;
		}
	}

	/**
	 * Each UserNaviSettingPage gets this provider; the page argument is not used, so all pages
	 * share the same answers.
	 */
	@DeclareMixin(value = "com.ellaza.android.page.user.UserNaviSettingPage")
	AnnotationProvider createAnnotationMixin(final UserNaviSettingPage obj) {
		return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
				return findAnnotation(annotationClass);
			}
		};
	}
}
