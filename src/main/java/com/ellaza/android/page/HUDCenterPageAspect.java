/*
 * Feeds fixed annotation values to HUDCenterPage through an AspectJ mixin. Each page object is
 * given an AnnotationProvider that delegates to the static findAnnotation. That lookup picks the
 * PageSetting constant by a hash of the requested type's name. The aspect singleton comes from the
 * static block, and getInstance reports any failure that occurred there.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.HUDCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class HUDCenterPageAspect {
	public static HUDCenterPageAspect instance = null;
	
	private static Throwable initError;
	static {
		// Errors from createInstance are saved in initError instead of escaping the class
		// initializer.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Fails with NoAspectBoundException, including the saved cause, if the singleton was not
	 * created; otherwise returns it.
	 */
	public static HUDCenterPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.HUDCenterPageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new HUDCenterPageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// Unlike the disclaimer pages, toHistory is true here; through and transparent stay false,
		// the viewer is HUDCenterViewer, the flag is 0 and the orientation value -1900 is passed
		// through.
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
			return true;
		}
		public Class<? extends BaseViewer> value() {
			return HUDCenterViewer.class;
		}
		public int flag() {
			return 0;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	
	/**
	 * The page argument plays no part; all HUDCenterPage instances share one set of answers.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.HUDCenterPage")
	AnnotationProvider createAnnotationProvider(HUDCenterPage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return HUDCenterPageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * One case returns pageSetting; any other requested type yields null.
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
