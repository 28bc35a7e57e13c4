/*
 * Serves annotation lookups for DisclaimerGuidePage from constant objects held in this AspectJ
 * aspect, not from annotations read by reflection. A mixin makes the page an AnnotationProvider
 * whose every query goes to the static findAnnotation, which returns the single PageSetting
 * constant or null. The one aspect instance is built eagerly when the class loads.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.DisclaimerGuideViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class DisclaimerGuidePageAspect {
	public static DisclaimerGuidePageAspect instance = null;
	
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Throws NoAspectBoundException carrying the stored init error if the static block failed;
	 * otherwise returns the shared instance.
	 */
	public static DisclaimerGuidePageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.DisclaimerGuidePageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new DisclaimerGuidePageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// Constant answers: viewer DisclaimerGuideViewer, orientation -1900 returned as is, all
		// three booleans false, flag 0, and a new empty tags array on each call.
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		public int orientation() {
			return -1900;
		}
		public boolean through() {
			return false;
		}
		public boolean transparent() {
			return false;
		}
		public boolean toHistory() {
			return false;
		}
		public Class<? extends BaseViewer> value() {
			return DisclaimerGuideViewer.class;
		}
		public int flag() {
			return 0;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	
	/**
	 * The page argument is unused, so all DisclaimerGuidePage objects report identical settings.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.DisclaimerGuidePage")
	AnnotationProvider createAnnotationProvider(DisclaimerGuidePage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return DisclaimerGuidePageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * Dispatches on the hash code of the requested type's name. Only the one case yields
	 * pageSetting, and any other type falls through to null. The cast to T is unchecked.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
		T retValue = null;
		switch (annoType.getName().hashCode()) {
			case -581106731 : {
				retValue = (T) pageSetting;
				return retValue;
			}
		}
		return retValue;
	}
}
