/*
 * Supplies GroupEndPage's page settings at run time. The static initializer builds the one aspect
 * instance that aspectOf returns. createAnnotationMixin wraps a page in a provider that sends
 * every lookup to the static findAnnotation, which returns the shared setting for one matching
 * type and null otherwise.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.groupnavi.GroupEndViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@Aspect
public class GroupEndPageAspect {
	/**
	 * Holds what createInstance threw, which aspectOf passes on as the exception cause; it stays
	 * null after a normal start.
	 */
	private static Throwable initError;

	public static GroupEndPageAspect instance = null;

	public static GroupEndPageAspect aspectOf() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupEndPageAspect", initError);
		}
		return instance;
	}

	public static boolean hasAspect() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new GroupEndPageAspect();
	}

	static {
		// Catching Throwable lets class loading finish, so a construction failure only shows
		// later, when aspectOf is called.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Points at GroupEndViewer with transparent, through and toHistory true and the single-task
	 * flag. tags builds a new array on each call, so a caller that changes the array cannot change
	 * the shared values.
	 */
	public final static PageSetting setting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return GroupEndViewer.class;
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
		public int flag() {
			return BasePage.FLAG_SINGLE_TASK;
		}

		@Override
		public int[] tags() {
			return new int[] {17, 18};
		}

		@Override
		public int orientation() {
			return -1900;
		}
	};

	@DeclareMixin(value = "com.ellaza.android.page.groupnavi.GroupEndPage")
	AnnotationProvider createAnnotationMixin(GroupEndPage target) {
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
		// Any type whose name hash misses the single case falls through and gets null.
		switch (type.getName().hashCode()) {
		case -581106731:
			annotation = GroupEndPageAspect.setting;
			break;
		}
		return (T) annotation;
	}

}
