/*
 * Gives SelectCityPage a constant page configuration through an AspectJ mixin, naming
 * SelectCityViewer as the viewer. The mixed-in AnnotationProvider forwards every lookup to
 * findAnnotation, which returns PAGE_SETTING for one class-name hash and null for the rest. The
 * aspect instance is created once in a static block, and a construction failure is kept for
 * getInstance to raise later.
 */
package com.ellaza.android.page.search;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.search.SelectCityViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 为 SelectCityPage 混入页面配置注解
 */
@Aspect
public class SelectCityPageAspect {
    
	/**
	 * One PageSetting object serves every SelectCityPage; annotationType returns PageSetting.class
	 * to identify it as that annotation.
	 */
	public static final PageSetting PAGE_SETTING = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		@Override
		public Class<? extends BaseViewer> value() {
			return SelectCityViewer.class;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public int[] tags() {
			// An empty array, never null, so callers can iterate directly.
			return new int[0];
		}

		@Override
		public boolean through() {
			return false;
		}

		@Override
		public boolean toHistory() {
			// The only setting among these aspects that returns false here, so this page is not
			// marked for history.
			return false;
		}

	@Override
	    public int flag() {
	        // Uses BasePage's single-task flag, where sibling aspects use 0 or single-top.
	        return BasePage.FLAG_SINGLE_TASK;
	    }
	
	@Override
	    public int orientation() {
	        return -1900;
	    }
	};
	
	public static SelectCityPageAspect INSTANCE = null;
	private static Throwable INIT_ERROR = null;
	static {
		try {
			// Any Throwable from construction is captured and INSTANCE remains null.
			createInstance();
		} catch (Throwable e) {
			INIT_ERROR = e;
		}
	}

	public static SelectCityPageAspect getInstance() {
		// Null signals that creation failed; the stored error becomes the cause.
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.search.SelectCityPageAspect", INIT_ERROR);
		} else {
			return INSTANCE;
		}
	}
	
	public static boolean hasInstance() {
		return INSTANCE != null;
	}
	
	private static void createInstance() {
		INSTANCE = new SelectCityPageAspect();
	}
	
	// 按注解类名的哈希值返回对应的配置
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
	    // Only one class-name hash yields PAGE_SETTING; other requests return null.
	    switch (annotationClass.getName().hashCode()) {
	    case -581106731:
	    	return (T) PAGE_SETTING;
	    default:
	    	return null;
	    }
	}
    
	/**
	 * SelectCityPage gains this AnnotationProvider through the weaver; the page parameter is
	 * unused, so every instance shares one setting.
	 */
	@DeclareMixin(value = "com.ellaza.android.page.search.SelectCityPage")
    AnnotationProvider getAnnotationProvider(SelectCityPage page) {
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return SelectCityPageAspect.findAnnotation(annotationClass);
            }
        };
    }
}
