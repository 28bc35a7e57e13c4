/*
 * Supplies AddCarPage's page and scene settings as hand-built annotation objects. PAGE_SETTING
 * gives AddCarViewer, flag 0x01, portrait orientation, no tags, toHistory true, and transparent
 * and through false. SCENE_SETTING lists only the phone scene. The static block makes the single
 * instance, and AddCarPage calls getInstance and then createAnnotationMixin. Every getAnnotation
 * call on that mixin ends in findAnnotation.
 */
package com.ellaza.android.page.violation;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.violation.AddCarViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class AddCarPageAspect {

	public static AddCarPageAspect instance = null;

	/**
	 * Holds whatever init threw, so getInstance can pass it on as the cause.
	 */
	private static Throwable initError;

	public static final PageSetting PAGE_SETTING = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return AddCarViewer.class;
		}

		@Override
		public int flag() {
			return 0x01;
		}

		@Override
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // 只适于竖屏
		}

		@Override
		public int[] tags() {
			// A new empty array is built on each call, so no caller shares one with another.
			return new int[] {};
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public boolean transparent() {
			return false;
		}
		
		@Override
		public boolean through() {
			return false;
		}
	};

	public static final SceneSetting SCENE_SETTING = new SceneSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return SceneSetting.class;
		}

		@Override
		public Scene[] supportScenes() {
			return new Scene[] { Scene.PHONE };
		}

	};

	static {
		// Catching Throwable keeps a failed init from failing class loading. In that case instance
		// stays null and the error is kept for getInstance.
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * 按注解类名的hashCode返回对应的注解实例。
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		T anno = null;
		String name = annoType.getName();
		// Only the hash code of the class name is compared. A type whose name hashes to neither
		// case falls to default and yields null, so callers must handle a null result.
		switch (name.hashCode()) {
		case -581106731:
			anno = (T) PAGE_SETTING;
			break;
		case -927655857:
			anno = (T) SCENE_SETTING;
			break;
		default:
			break;
		}
		return anno;
	}

	public static AddCarPageAspect getInstance() {
		// Throws rather than returning null when init failed; hasInstance lets a caller check
		// first without an exception.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.violation.AddCarPageAspect",
					initError);
		} else {
			return instance;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void init() {
		instance = new AddCarPageAspect();
	}

	@DeclareMixin(value = "com.ellaza.android.page.violation.AddCarPage")
	AnnotationMixin createAnnotationMixin(AddCarPage object) {
		return new AnnotationMixin() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return findAnnotation(annoType);
			}

		};
	}

}
