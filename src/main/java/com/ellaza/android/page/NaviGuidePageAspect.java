/*
 * Supplies NaviGuidePage with a PageSetting and a SceneSetting held as constants in this AspectJ
 * aspect. A mixin makes each page an AnnotationProvider, and its getAnnotation forwards to the
 * static findAnnotation. That method picks one of the two constants by the hash code of the
 * requested annotation type's name, or returns null. The aspect singleton is built at class load,
 * and any error there is kept for getInstance to report.
 */
package com.ellaza.android.page;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.NaviGuideViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class NaviGuidePageAspect {
	public static NaviGuidePageAspect instance = null;
	
	private static Throwable initError;
	static {
		// Any Throwable from construction is stored instead of thrown, so the class loads and the
		// failure surfaces only through getInstance.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Returns the singleton or throws NoAspectBoundException with the stored cause.
	 */
	public static NaviGuidePageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.NaviGuidePageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new NaviGuidePageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// Locks the page to ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, with toHistory true, through
		// and transparent false, flag 0, viewer NaviGuideViewer and an empty tags array.
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		public boolean through() {
			return false;
		}
		public boolean transparent() {
			return false;
		}
		public boolean toHistory() {
			return true;
		}
		public Class<? extends BaseViewer> value() {
			return NaviGuideViewer.class;
		}
		public int flag() {
			return 0;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	public static final SceneSetting sceneSetting =  new SceneSetting() {
		// The only supported scene is Scene.PHONE, returned in a new single-element array on each
		// call.
		public Class<? extends Annotation> annotationType() {
			return SceneSetting.class;
		}
		public Scene[] supportScenes() {
			return new Scene[]{Scene.PHONE};
		}
	};
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.NaviGuidePage")
	AnnotationProvider createAnnotationProvider(NaviGuidePage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return NaviGuidePageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * The first case returns sceneSetting and the second pageSetting; any other requested type
	 * gets null. The casts to T are unchecked.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		T retValue = null;
		switch (annoType.getName().hashCode()) {
			case -927655857 : {
				retValue = (T) sceneSetting;
				return retValue;
			}
			
			case -581106731 : {
				retValue = (T) pageSetting;
				return retValue;
			}
		}
		return retValue;
	}
}
