/*
 * Attaches a fixed ViewerSetting to SearchItemViewer through an AspectJ mixin, using the same
 * singleton pattern as the filter aspect. Static initialization creates the instance and stores
 * any throwable in initError, so getInstance can raise NoAspectBoundException with it; isAvailable
 * checks without throwing. The mixed-in AnnotationProvider forwards every getAnnotation call to
 * findAnnotation, which returns setting for the one matched class name and null otherwise.
 */
package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SearchItemViewerAspect {
    public static SearchItemViewerAspect instance = null;
    public static SearchItemViewerAspect getInstance() {
    	if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchItemViewerAspect", initError);
		}
    	return instance;
    }
    /**
     * Stands in for a ViewerSetting annotation: empty layout id and Layout arrays, zero flag and
     * cacheData, and BaseView as the only layout class.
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
    private static Throwable initError;
    static {
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}
    private static void init() {
        instance = new SearchItemViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annoCls){
    	ViewerSetting result = null;
		switch (annoCls.getName().hashCode()) {
        case -1698572814://ViewerSetting.class
        	result = setting;
            break;

		}
		return (T) result;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SearchItemViewer")
    AnnotationProvider createAnnotationHolder(final SearchItemViewer viewer) {
		return new AnnotationProvider() {

			@Override
		    public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
		    	return findAnnotation(annoCls);
		    }
		};
	}
	
}
