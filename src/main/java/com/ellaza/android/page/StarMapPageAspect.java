/*
 * Supplies StarMapPage with a constant PageSetting through an AspectJ mixin. The mixin gives each
 * page an AnnotationProvider that sends lookups to the static findAnnotation. That method returns
 * the constant or null. The aspect singleton is made in the static initializer, and getInstance
 * reports a failure from that step.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@org.aspectj.lang.annotation.Aspect
public class StarMapPageAspect {
	public static StarMapPageAspect instance = null;
	
	private static Throwable initError;
	static {
		// Construction errors are caught and kept, so the class still initializes and the cause
		// can be reported later.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Throws NoAspectBoundException with the kept error if creation failed; otherwise returns the
	 * singleton.
	 */
	public static StarMapPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.StarMapPageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new StarMapPageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// The viewer is named by its fully qualified class in the starmap package; toHistory is
		// true, through and transparent false, flag FLAG_SINGLE_TOP, orientation -1900 and no
		// tags.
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
			return com.ellaza.android.viewer.starmap.StarMapViewer.class;
		}
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.StarMapPage")
	AnnotationProvider createAnnotationProvider(StarMapPage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return StarMapPageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * One case maps a name hash to pageSetting; other types fall through to null.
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
