/*
 * Gives SearchDetailPage two fixed settings through an AspectJ mixin: a PageSetting naming
 * SearchDetailViewer and a SceneSetting listing the scenes the page supports. The mixed-in
 * AnnotationProvider forwards each lookup to findAnnotation, which picks one of the two constants
 * by the hash of the requested class name and returns null for anything else. The aspect instance
 * is created once in a static block; a failure there is stored and surfaced later by getInstance.
 */
package com.ellaza.android.page.search;

import android.content.pm.ActivityInfo;
import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.search.SearchDetailViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 为 SearchDetailPage 混入页面配置和场景配置注解
 */
@Aspect
public class SearchDetailPageAspect {
    
	/**
	 * Constant SceneSetting shared by all SearchDetailPage instances; supportScenes builds a new
	 * one-element array each call, so the page is declared for the PHONE scene only.
	 */
	public final static SceneSetting SCENE_SETTING = new SceneSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
			return SceneSetting.class;
        }

	@Override
	    public Scene[] supportScenes() {
	        return new Scene[] { com.ellaza.android.mapbarmap.core.scene.Scene.PHONE };
	    }
	};
	
	public final static PageSetting PAGE_SETTING = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		@Override
		public Class<? extends BaseViewer> value() {
			return SearchDetailViewer.class;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public int[] tags() {
			// Returns an empty array rather than null, so a caller can loop over the tags without
			// a null check.
			return new int[0];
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
	        // Unlike the zero flag in several sibling aspects, this page asks BasePage for
	        // single-top behaviour.
	        return BasePage.FLAG_SINGLE_TOP;
	    }
	
	@Override
	    public int orientation() {
	        // Uses Android's portrait constant from ActivityInfo, where most sibling aspects
	        // return -1900.
	        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	    }
	};
	
	public static SearchDetailPageAspect INSTANCE = null;
	private static Throwable INIT_ERROR = null;
	static {
		try {
			// A throwing constructor is recorded in INIT_ERROR rather than stopping class loading.
			createInstance();
		} catch (Throwable e) {
			INIT_ERROR = e;
		}
	}

	public static SearchDetailPageAspect getInstance() {
		// Null here means creation failed; the exception carries that stored cause.
		if (INSTANCE == null) {
			throw new NoAspectBoundException("com.ellaza.android.page.search.SearchDetailPageAspect", INIT_ERROR);
		} else {
			return INSTANCE;
		}
	}
	
	public static boolean hasInstance() {
		return INSTANCE != null;
	}
	
	private static void createInstance() {
		INSTANCE = new SearchDetailPageAspect();
	}
	
	// 按注解类名的哈希值返回对应的配置
	public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
	    // Two cases instead of one: one hash yields PAGE_SETTING, the other SCENE_SETTING, and
	    // every other name returns null.
	    switch (annotationClass.getName().hashCode()) {
	    case -581106731:
	    	return (T) PAGE_SETTING;
	    case -927655857:
	    	return (T) SCENE_SETTING;
	    default:
	    	return null;
	    }
	}
    
	/**
	 * Mixes AnnotationProvider into SearchDetailPage; the page parameter is unused, so all pages
	 * share the same two settings.
	 */
	@DeclareMixin(value = "com.ellaza.android.page.search.SearchDetailPage")
    AnnotationProvider getAnnotationProvider(SearchDetailPage page) {
        return new AnnotationProvider() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                return SearchDetailPageAspect.findAnnotation(annotationClass);
            }
        };
    }
}
