/*
 * Answers annotation queries for DisclaimerPage with constants kept in this aspect. An AspectJ
 * mixin adds AnnotationProvider to the page and forwards each getAnnotation call to
 * findAnnotation. That method returns the PageSetting constant or null. The aspect's singleton is
 * created in the static initializer, and getInstance fails if that step threw.
 */
package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.DisclaimerViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class DisclaimerPageAspect {
	public static DisclaimerPageAspect instance = null;
	
	private static Throwable initError;
	static {
		// Catching Throwable here keeps a construction error from aborting class initialization;
		// the error is replayed by getInstance.
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	
	/**
	 * Returns the eagerly built singleton, or throws NoAspectBoundException with the saved cause
	 * when it was never created.
	 */
	public static DisclaimerPageAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.DisclaimerPageAspect", initError);
		} else {
			return instance;
		}
	}
	
	public static boolean hasInstance() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new DisclaimerPageAspect();
	}
	
	
	
	//---------------annotations declare--------------------
	public static final PageSetting pageSetting = new PageSetting() {
		// Settings given to DisclaimerPage: DisclaimerViewer as the viewer, orientation -1900
		// unchanged, through, transparent and toHistory all false, flag 0, no tags.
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
			return DisclaimerViewer.class;
		}
		public int flag() {
			return 0;
		}
		public int[] tags() {
			return new int[]{};
		}
	};
	
	/**
	 * The mixin's page parameter is ignored; each DisclaimerPage receives a provider with the same
	 * shared answers.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.page.DisclaimerPage")
	AnnotationProvider createAnnotationProvider(DisclaimerPage page){
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return DisclaimerPageAspect.findAnnotation(annoType);
			}
		};
	}
	
	/**
	 * Matches the hash code of the requested annotation type's name against one case, returning
	 * pageSetting there and null for anything else.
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
