/*
 * Provides IllegalInfoPage with two annotation objects, a PageSetting and a SceneSetting, both
 * held as constants in this AspectJ aspect. A mixin turns the page into an AnnotationProvider, and
 * each lookup goes to findAnnotation. That method chooses between the two constants by the hash
 * code of the requested type's name, or returns null. The aspect singleton is created when the
 * class loads, and getInstance exposes any error from that step.
 */
package com.ellaza.android.page;

import android.content.pm.ActivityInfo;
import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.IllegalInfoViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@org.aspectj.lang.annotation.Aspect
public class IllegalInfoPageAspect {
	public static IllegalInfoPageAspect instance = null;
	
	private static Throwable initError;
	static {
		// A Throwable from createInstance is recorded rather than propagated, leaving instance
		// null so getInstance can raise NoAspectBoundException with it.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Returns the singleton, or throws with the recorded init error when it is missing.
	 */
	public static IllegalInfoPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.IllegalInfoPageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new IllegalInfoPageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// Portrait orientation from ActivityInfo, through, transparent and toHistory all true,
		// single-top flag from BasePage, IllegalInfoViewer as the viewer, and an empty tags array
		// created per call.
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		public int orientation() {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		public boolean through() {
			return true;
		}
		public boolean transparent() {
			return true;
		}
		public boolean toHistory() {
			return true;
		}
		public Class<? extends BaseViewer> value() {
			return IllegalInfoViewer.class;
		}
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	public static final SceneSetting sceneSetting =  new SceneSetting() {
		// Limits the page to one scene: supportScenes returns a new array holding only
		// Scene.PHONE.
		public Class<? extends Annotation> annotationType() {
			return SceneSetting.class;
		}
		public Scene[] supportScenes() {
			return new Scene[]{Scene.PHONE};
		}
	};
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.IllegalInfoPage")
	AnnotationProvider createAnnotationProvider(IllegalInfoPage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return IllegalInfoPageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * Two cases: one returns sceneSetting, the other pageSetting; a name whose hash matches
	 * neither gives null. Both casts to T are unchecked.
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
