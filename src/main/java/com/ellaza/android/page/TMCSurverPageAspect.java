/*
 * Gives TMCSurverPage its page settings from a constant in this AspectJ aspect rather than from a
 * compiled annotation. A mixin makes each page an AnnotationProvider that delegates to the static
 * findAnnotation. That method returns the PageSetting constant or null. The singleton aspect
 * instance is created eagerly, and getInstance throws if that did not succeed.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.TMCSurverViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@org.aspectj.lang.annotation.Aspect
public class TMCSurverPageAspect {
	public static TMCSurverPageAspect instance = null;
	
	private static Throwable initError;
	static {
		// If createInstance throws, the error is saved in initError and instance remains null
		// instead of class loading failing.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Returns the eagerly created instance, or throws NoAspectBoundException carrying the saved
	 * cause.
	 */
	public static TMCSurverPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.TMCSurverPageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new TMCSurverPageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// TMCSurverViewer as the viewer, toHistory true, through and transparent false, single-top
		// flag, orientation -1900 passed through and a new empty tags array per call.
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
			return TMCSurverViewer.class;
		}
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.TMCSurverPage")
	AnnotationProvider createAnnotationProvider(TMCSurverPage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return TMCSurverPageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * The lone hash case returns pageSetting; any other requested type yields null, and the cast
	 * to T is unchecked.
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
