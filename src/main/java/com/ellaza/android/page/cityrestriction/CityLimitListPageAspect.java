package com.ellaza.android.page.cityrestriction;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.cityrestriction.CityLimitListViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Gives CityLimitListPage its PageSetting through a mixin; the single instance is built in the
 * static block.
 */
@Aspect
public class CityLimitListPageAspect {

    /**
     * The single instance of the aspect, created when the aspect class is loaded.
     */
    public static CityLimitListPageAspect instance = null;

    /**
     * The cause of a failure to create an instance of the aspect.
     */
    private static Throwable initError;

    /**
     * The PageSetting answered for CityLimitListPage; its viewer must stay the one named on that
     * page's annotation.
     */
    public static final PageSetting pageSetting  =new PageSetting() {
    
        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }
        
        @Override
        public Class<? extends BaseViewer> value() {
            return CityLimitListViewer.class;
        }
        
        @Override
        public boolean transparent() {
            return false;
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
        public int[] tags() {
            // A fresh empty array each time, so callers cannot alter one another's result.
            return new int[0] ;
        }
        
        @Override
        public int orientation() {
            return -1900;
        }
        
        @Override
        public int flag() {
            return 0;
        }
    };
    /**
     * Returns the single instance of the aspect class. If the instance could not be created,
     * NoAspectBoundException is thrown.
     * 
     * @return Returns the aspect instance.
     */
    public static CityLimitListPageAspect getInstance() {
        // Null only when initAspect threw; its cause is passed on in the exception.
        if (CityLimitListPageAspect.instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.page.cityrestriction.CityLimitListPageAspect",
                    CityLimitListPageAspect.initError);
        }
        return CityLimitListPageAspect.instance;
    }

    /**
     * Test if the instance of the aspect class was created.
     * 
     * @return true if the aspect instance is valid.
     */
    public static boolean hasAspect() {
        // Lets a caller check for the instance without triggering the exception getInstance
        // throws.
        return (CityLimitListPageAspect.instance != null);
    }

    /**
     * Create the instance of the aspect class.
     */
    private static void initAspect() {
        CityLimitListPageAspect.instance = new CityLimitListPageAspect();
    }
    
    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
    	// Keyed on the hash of the class name, not the class; any other name gets null.
    	switch (cls.getName().hashCode()) {
    	case -581106731:
    	    return (T) CityLimitListPageAspect.pageSetting;
    	default:
    	    return null;
    	}
    }

    /**
     * Supplies the annotation mixin for the page.
     */
    @DeclareMixin(value = "com.ellaza.android.page.cityrestriction.CityLimitListPage")
    AnnotationMixin createMixin(CityLimitListPage page) {
    	// The page parameter goes unused; this mixin holds no state and always defers to
    	// findAnnotation.
    	return new AnnotationMixin() {
    	    @Override
    	    public <T extends Annotation> T getAnnotation(Class<T> cls) {
    	    	return findAnnotation(cls);
    	    }
    	};
    }
    

    /**
     * Creates the aspect instance, keeping any failure for getInstance.
     */
    static {
        // Sits after the instance = null initializer on purpose: static initializers run top to
        // bottom, and an earlier block would be overwritten.
        try {
            CityLimitListPageAspect.initAspect();
        } catch (Throwable t) {
            CityLimitListPageAspect.initError = t;
        }
    }

}
