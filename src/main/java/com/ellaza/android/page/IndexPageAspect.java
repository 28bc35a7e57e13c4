/*
 * Supplies IndexPage's page settings at run time from a constant in this AspectJ aspect. A mixin
 * attaches an AnnotationProvider to each IndexPage object, forwarding lookups to the static
 * findAnnotation. That method returns the PageSetting constant or null. The aspect singleton is
 * built in the static initializer.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.IndexViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@org.aspectj.lang.annotation.Aspect
public class IndexPageAspect {
	public static IndexPageAspect instance = null;
	
	private static Throwable initError;
	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Hands out the singleton, or throws NoAspectBoundException with the captured cause when
	 * creation failed.
	 */
	public static IndexPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.IndexPageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new IndexPageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// IndexViewer is the viewer; through, transparent and toHistory are true; the flag is
		// BasePage.FLAG_SINGLE_TASK rather than single-top; orientation -1900 and empty tags.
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
			return IndexViewer.class;
		}
		public int flag() {
			return BasePage.FLAG_SINGLE_TASK;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.IndexPage")
	AnnotationProvider createAnnotationProvider(IndexPage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return IndexPageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * Only requests whose type-name hash hits the single case get pageSetting; others get null.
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
