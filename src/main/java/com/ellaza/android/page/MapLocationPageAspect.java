/*
 * Gives MapLocationPage its page configuration via an AspectJ mixin. The mixin makes each page an
 * AnnotationProvider that passes lookups to the static findAnnotation. That method returns the
 * PageSetting constant declared here, or null for other types. The aspect singleton is constructed
 * in the static block, with any failure saved for getInstance.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.MapLocationViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@org.aspectj.lang.annotation.Aspect
public class MapLocationPageAspect {
	public static MapLocationPageAspect instance = null;
	
	private static Throwable initError;
	static {
		// Failure to build the instance is swallowed into initError; instance then stays null and
		// hasInstance reports false.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Throws NoAspectBoundException with the saved error when no instance exists; otherwise
	 * returns it.
	 */
	public static MapLocationPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.MapLocationPageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new MapLocationPageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// MapLocationViewer as the viewer, through, transparent and toHistory all true,
		// FLAG_SINGLE_TOP as the flag, orientation -1900 unchanged and no tags.
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		public int orientation() {
			return -1900;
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
			return MapLocationViewer.class;
		}
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.MapLocationPage")
	AnnotationProvider createAnnotationProvider(MapLocationPage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return MapLocationPageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * The name-hash switch has one case mapping to pageSetting; unmatched requests return null.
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
