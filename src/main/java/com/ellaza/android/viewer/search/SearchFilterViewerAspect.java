/*
 * Supplies SearchFilterViewer with a fixed ViewerSetting through an AspectJ mixin, not through an
 * annotation on the class. Loading the class runs init() to create the single aspect instance, and
 * any failure is kept in initError. getInstance then returns that instance, or throws
 * NoAspectBoundException carrying the failure; isAvailable reports the same outcome without
 * throwing. The mixin makes SearchFilterViewer implement AnnotationProvider, whose getAnnotation
 * forwards to findAnnotation.
 */
package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SearchFilterViewerAspect {
    public static SearchFilterViewerAspect instance = null;
    /**
     * Answered in place of a ViewerSetting annotation. It has no layout ids and no Layout entries,
     * flag and cacheData are 0, and BaseView is its one layout class.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
        }
        @Override public int[] layoutIds() {
            return new int[0];
        }
        @Override
        public Layout[] layouts() {
            return new Layout[0];
        }
        
        @Override
        public int flag() {
            return 0;
        }
        
        @Override
        public Class[] layoutClasses() {
            return new Class[]{ BaseView.class };
        }
        
        @Override
        public int cacheData() {
            return 0;
        }
    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    public static SearchFilterViewerAspect getInstance() {
    	if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchFilterViewerAspect", initError);
		}
    	return instance;
    }

    public static boolean isAvailable() {
        return instance != null;
    }
    
	/**
	 * Holds whatever init() threw, so the exception raised by getInstance can report why no
	 * instance exists.
	 */
	private static Throwable initError;
    static {
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

    private static void init() {
        instance = new SearchFilterViewerAspect();
    }
    public static <T extends Annotation> T findAnnotation(Class<T> annoCls){
    	ViewerSetting result = null;
		// Dispatches on the hash of the requested class's full name. Only the one marked case
		// yields setting; any other class gets null.
		switch (annoCls.getName().hashCode()) {
        case -1698572814://ViewerSetting.class
        	result = setting;
            break;

		}
		return (T) result;
    }
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SearchFilterViewer")
    AnnotationProvider createAnnotationHolder(final SearchFilterViewer viewer) {
       return new AnnotationProvider() {
    	   
    		@Override
    		public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
    			return findAnnotation(annoCls);
    		}
    	};
	}
		
}
