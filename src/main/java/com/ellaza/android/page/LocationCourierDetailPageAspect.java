/*
 * Hands LocationCourierDetailPage a fixed PageSetting through an AspectJ mixin instead of a
 * compiled annotation. Each page object becomes an AnnotationProvider whose getAnnotation
 * delegates to the static findAnnotation. That method selects the constant by the hash of the
 * requested type's name and otherwise returns null. The aspect's lone instance is created eagerly,
 * and getInstance fails if that creation threw.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.LocationCourierDetailViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class LocationCourierDetailPageAspect {
	public static LocationCourierDetailPageAspect instance = null;
	
	private static Throwable initError;
	static {
		// An exception while constructing the aspect is held in initError so that it can be
		// attached to a later NoAspectBoundException.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Returns the instance built at class load, or throws with the held error if none exists.
	 */
	public static LocationCourierDetailPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.LocationCourierDetailPageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new LocationCourierDetailPageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// Viewer LocationCourierDetailViewer, toHistory true while through and transparent are
		// false, flag 0, orientation -1900 as given, and an empty tags array made fresh each time.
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
			return LocationCourierDetailViewer.class;
		}
		public int flag() {
			return 0;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.LocationCourierDetailPage")
	AnnotationProvider createAnnotationProvider(LocationCourierDetailPage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return LocationCourierDetailPageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * A single hash case returns pageSetting; all other requested types return null.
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
