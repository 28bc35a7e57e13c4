/*
 * Supplies RouteBrowsePage's page configuration at runtime. An AspectJ mixin gives the page an
 * AnnotationMixin whose getAnnotation can return the hand-built PAGE_SETTING. That setting repeats
 * the viewer, flag, transparency, through and tags declared on the page, and adds toHistory and
 * orientation values. One aspect instance is created in the static initializer and fetched through
 * getAspect.
 */
package com.ellaza.android.page.routebrowse;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.routebrowse.RouteBrowseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@Aspect
public class RouteBrowsePageAspect {

	public static RouteBrowsePageAspect instance = null;
	public static final PageSetting PAGE_SETTING = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return RouteBrowseViewer.class;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TASK;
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
		public int[] tags() {
			return new int[] { 17, 18 };
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int orientation() {
			return -1900;
		}
	};

	static {
		// A failure is kept in initError so that getAspect can report it. initError is declared
		// later without an initializer, so this assignment is not overwritten. instance must stay
		// declared above this block, or its "= null" would reset it.
		try {
			createAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static RouteBrowsePageAspect getAspect() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.routebrowse.RouteBrowsePageAspect", initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createAspect() {
		instance = new RouteBrowsePageAspect();
	}

	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		String name = clazz.getName();
		// 按注解类名的哈希值查找对应的注解实例
		int hash = name.hashCode();
		// PAGE_SETTING is returned only for a class name whose hashCode equals the fixed constant;
		// every other annotation type gets null.
		switch (hash) {
		case -581106731:
			return (T) PAGE_SETTING;
		}
		return null;
	}

	private static Throwable initError;

	/**
	 * The target is ignored, so every RouteBrowsePage shares the same lookup.
	 */
	@DeclareMixin("com.ellaza.android.page.routebrowse.RouteBrowsePage")
	AnnotationMixin createMixin(final RouteBrowsePage target) {
		return new AnnotationMixin() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}
}
