/*
 * Supplies SearchResultPage with a constant page configuration through an AspectJ mixin, naming
 * SearchResultViewer as the viewer. The mixed-in AnnotationProvider sends each lookup to
 * findAnnotation, which returns PAGE_SETTING for one class-name hash and null otherwise. A static
 * block builds the single aspect instance and keeps any construction error for getInstance to
 * report.
 */
package com.ellaza.android.page.search;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.search.SearchResultViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 为 SearchResultPage 混入页面配置注解
 */
@Aspect
public class SearchResultPageAspect {
    
	/**
	 * Shared PageSetting constant; annotationType returns PageSetting.class so the object passes
	 * as that annotation.
	 */
	public final static PageSetting PAGE_SETTING = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		@Override
		public Class<? extends BaseViewer> value() {
			return SearchResultViewer.class;
		}

		@Override
		public boolean transparent() {
			// Returns true where the sibling search aspects here return false.
			return true;
		}

		@Override
		public int[] tags() {
			return new int[] { 20 };
		}

		@Override
		public boolean through() {
			// Also true here and false in the sibling aspects, so this page differs from them in
			// both transparent and through.
			return true;
		}

		@Override
		public boolean toHistory() {
			return true;
		}

	@Override
	    public int flag() {
	        // Requests single-top behaviour from BasePage, as SearchDetailPageAspect does.
	        return BasePage.FLAG_SINGLE_TOP;
	    }
	
	@Override
	    public int orientation() {
	        return -1900;
	    }
	};
	
	public static SearchResultPageAspect INSTANCE = null;
	private static Throwable INIT_ERROR = null;
	static {
		try {
			// Construction errors are stored rather than thrown from class initialisation.
			createInstance();
		} catch (Throwable e) {
			INIT_ERROR = e;
		}
	}

	public static SearchResultPageAspect getInstance() {
		// INSTANCE is null only after a failed creation; that stored error is the exception's
		// cause.
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.search.SearchResultPageAspect", INIT_ERROR);
		} else {
			return INSTANCE;
		}
	}
	
	public static boolean hasInstance() {
		return INSTANCE != null;
	}
	
	private static void createInstance() {
		INSTANCE = new SearchResultPageAspect();
	}
	
	// 按注解类名的哈希值返回对应的配置
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
	    // A single class-name hash maps to PAGE_SETTING; any other requested class gets null.
	    switch (annotationClass.getName().hashCode()) {
	    case -581106731:
	    	return (T) PAGE_SETTING;
	    default:
	    	return null;
	    }
	}
    
	/**
	 * The weaver makes SearchResultPage an AnnotationProvider; the page argument is ignored, so
	 * all pages share the setting.
	 */
	@DeclareMixin(value = "com.ellaza.android.page.search.SearchResultPage")
    AnnotationProvider getAnnotationProvider(SearchResultPage page) {
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return SearchResultPageAspect.findAnnotation(annotationClass);
            }
        };
    }
}
