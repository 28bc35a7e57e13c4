/*
 * Attaches a fixed page configuration to SearchCenterPage through an AspectJ mixin, so the page
 * can answer annotation lookups without carrying the annotation in its own source. The mixin gives
 * the page an AnnotationProvider whose getAnnotation calls the static findAnnotation, which
 * returns the shared PAGE_SETTING constant for one recognised annotation class and null for any
 * other. A static block creates the single aspect instance when the class loads, and getInstance
 * and hasInstance report on that instance.
 */
package com.ellaza.android.page.search;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.search.SearchCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 为 SearchCenterPage 混入页面配置注解
 */
@Aspect
public class SearchCenterPageAspect {
	
	/**
	 * Implements the PageSetting annotation interface by hand as a constant object, so one
	 * instance serves every SearchCenterPage; annotationType returns PageSetting.class so the
	 * object reports itself as that annotation.
	 */
	public final static PageSetting PAGE_SETTING = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		@Override
		public Class<? extends BaseViewer> value() {
			return SearchCenterViewer.class;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public int[] tags() {
			// A new array is built on each call, so a caller that edits the returned tags cannot
			// change what later callers see.
			return new int[] { 20 };
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

	@Override
	    public int flag() {
	        return 0;
	    }
	
	@Override
	    public int orientation() {
	        return -1900;
	    }
	};
	
	public static SearchCenterPageAspect INSTANCE = null;
	private static Throwable INIT_ERROR = null;
	static {
		// If construction throws, the error is kept in INIT_ERROR instead of failing class
		// loading, and INSTANCE stays null.
		try {
			createInstance();
		} catch (Throwable e) {
			INIT_ERROR = e;
		}
	}

	public static SearchCenterPageAspect getInstance() {
		// INSTANCE is null only when the static block failed; the thrown exception carries the
		// stored cause so that failure can be traced.
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.search.SearchCenterPageAspect", INIT_ERROR);
		} else {
			return INSTANCE;
		}
	}
	
	public static boolean hasInstance() {
		return INSTANCE != null;
	}
	
	private static void createInstance() {
		INSTANCE = new SearchCenterPageAspect();
	}
	
	// 按注解类名的哈希值返回对应的配置
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
	    // Picks the result by the hash of the requested class name; a name with any other hash
	    // falls to default and gets null.
	    switch (annotationClass.getName().hashCode()) {
	    case -581106731:
	    	return (T) PAGE_SETTING;
	    default:
	    	return null;
	    }
	}
    
	/**
	 * The weaver makes SearchCenterPage implement AnnotationProvider and forwards its calls to the
	 * object built here; the page argument is ignored, so every page gets the same answers.
	 */
	@DeclareMixin(value = "com.ellaza.android.page.search.SearchCenterPage")
    AnnotationProvider getAnnotationProvider(SearchCenterPage page) {
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return SearchCenterPageAspect.findAnnotation(annotationClass);
            }
        };
    }
}
