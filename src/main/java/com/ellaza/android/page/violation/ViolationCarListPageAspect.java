/*
 * Supplies ViolationCarListPage's page and scene settings as constant annotation objects.
 * PAGE_SETTING gives ViolationCarListViewer, flag 0x02, portrait, no tags, toHistory true, and
 * transparent and through false. SCENE_SETTING lists only the phone scene. The static block
 * creates the single instance, and the page fetches it through getInstance. Each getAnnotation
 * call on the mixin it builds ends in findAnnotation.
 */
package com.ellaza.android.page.violation;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.violation.ViolationCarListViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ViolationCarListPageAspect {

	public static ViolationCarListPageAspect instance = null;

	/**
	 * Keeps the error from init so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	public static final PageSetting PAGE_SETTING = new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return ViolationCarListViewer.class;
		}

		@Override
		public int flag() {
			return 0x02;
		}

		@Override
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		@Override
		public int[] tags() {
			// Each call returns a fresh empty array.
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
		// A throwing init is caught so class loading still succeeds, leaving instance null and
		// initError set.
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static ViolationCarListPageAspect getInstance() {
		// Throws instead of returning null after a failed init; use hasInstance to test without an
		// exception.
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.violation.ViolationCarListPageAspect",
					initError);
		} else {
			return instance;
		}
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void init() {
		instance = new ViolationCarListPageAspect();
	}

	/**
	 * 按注解类名的hashCode返回对应的注解实例。
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		T anno = null;
		String name = annoType.getName();
		// Matches on the hash code of the class name only. Any other type reaches default and gets
		// null.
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

	@DeclareMixin(value = "com.ellaza.android.page.violation.ViolationCarListPage")
	AnnotationMixin createAnnotationMixin(ViolationCarListPage object) {
		return new AnnotationMixin() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return findAnnotation(annoType);
			}

		};
	}

}
