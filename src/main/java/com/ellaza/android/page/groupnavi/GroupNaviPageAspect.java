/*
 * Maps GroupNaviPage's annotation lookups onto one shared PageSetting at run time. The static
 * initializer creates the singleton aspect, and aspectOf returns it or throws when creation
 * failed. createAnnotationMixin builds a provider that passes each requested type to
 * findAnnotation. Only one type-name hash is recognized, so every other request yields null.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.groupnavi.GroupNaviViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class GroupNaviPageAspect {
	/**
	 * Remembers a failure from the static initializer so aspectOf can report why no instance
	 * exists.
	 */
	private static Throwable initError;

	public static GroupNaviPageAspect instance = null;

	public static GroupNaviPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupNaviPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupNaviPageAspect();
	}

	static {
		// Errors are caught and kept, so a failed construction leaves instance null instead of
		// stopping class loading.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Targets GroupNaviViewer with transparent false, flag 0, history kept and a single tag 17.
	 * tags allocates a fresh array on each call, so a caller changing it cannot affect later
	 * calls.
	 */
	public final static PageSetting setting = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return GroupNaviViewer.class;
		}

		@Override
		public int[] tags() {
			return new int[] { 17 };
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
		public int flag() {
			return 0;
		}

		@Override
		public int orientation() {
			return -1900;
		}

		@Override
		public boolean toHistory() {
			return true;
		}
	};

	@DeclareMixin(value = "com.ellaza.android.page.groupnavi.GroupNaviPage")
	AnnotationProvider createAnnotationMixin(GroupNaviPage target) {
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
		// Unmatched hashes leave annotation null.
		switch (type.getName().hashCode()) {
		case -581106731:
			annotation = GroupNaviPageAspect.setting;
			break;
		}
		return (T) annotation;
	}

}
