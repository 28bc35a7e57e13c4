/*
 * Supplies the view settings for MyIconViewer through an AspectJ mixin. Its fixed viewerSetting
 * lists ViewStub and MapIconView as layout classes, with flag 1 and no named layouts, which
 * matches the @ViewerSetting declared on MyIconViewer. The static initializer creates the single
 * instance. Viewers get a provider from getAnnotationHolder, and that provider answers from
 * findAnnotation. Unlike the base and zoom aspects, this one registers no events.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.MapIconView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MyIconViewerAspect {
	private static final BasicManager basicManager;
	private static final EventManager eventManager;
	private static final BackStackManager backStackManager;
	/**
	 * Has an empty layouts array, so these settings rely on layoutClasses alone.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		public Layout[] layouts() {
			return new Layout[0];
		}

		public int[] layoutIds() {
			return new int[0];
		}

		public Class[] layoutClasses() {
			return new Class[] { ViewStub.class, MapIconView.class };
		}

		public int flag() {
			return 1;
		}

		public int cacheData() {
			return 0;
		}
	};
	public static MyIconViewerAspect instance;
	private static Throwable initError;

	static {
		basicManager = BasicManager.getInstance();
		eventManager = EventManager.getInstance();
		backStackManager = BackStackManager.getInstance();
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * Throws NoAspectBoundException, carrying initError, if class initialization failed to create
	 * the instance.
	 */
	public static MyIconViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.mapicon.MyIconViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new MyIconViewerAspect();

	}


	/**
	 * Returns viewerSetting only when the class name's hash equals the case constant. Anything
	 * else returns null.
	 */
	public static <T extends Annotation> T findAnnotation(
			Class<T> joinPointErrorAnnotationClass) {
		ViewerSetting viewerSettingAnnotation = null;
		switch (joinPointErrorAnnotationClass.getName().hashCode()) {

		case -1698572814:
			viewerSettingAnnotation = viewerSetting;
			break;
		}
		return (T) viewerSettingAnnotation;
	}

	/**
	 * The provider ignores target, so every MyIconViewer shares the same static settings.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.mapicon.MyIconViewer")
	AnnotationProvider getAnnotationHolder(final MyIconViewer target) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(
					Class<T> annotation) {
				return MyIconViewerAspect.findAnnotation(annotation);
			}
		};
	}

}
