package com.ellaza.android.page.ar;

import android.content.pm.ActivityInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.navicenter.ArNaviCenterViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Supplies ArNaviCenterPage's PageSetting through a mixin; its one instance is made in the static
 * block below.
 */
@Aspect
public class ArNaviCenterPageAspect {

    /**
     * The single instance of the aspect, created when the aspect class is loaded.
     */
    public static com.ellaza.android.page.ar.ArNaviCenterPageAspect instance = null;

    /**
     * The cause of a failure to create an instance of the aspect.
     */
    private static Throwable initError;

    public static final PageSetting pageSetting = new PageSetting() {
    
        @Override
        public Class<? extends BaseViewer> value() {
            return ArNaviCenterViewer.class;
        }
    
        @Override
        public boolean transparent() {
            return false;
        }
    
        @Override
        public boolean toHistory() {
            return true;
        }
    
        @Override
        public boolean through() {
            return false;
        }
    
        @Override
        public int[] tags() {
            // A new empty array on each call, so a caller that alters it cannot affect later
            // reads.
            return new int[0];
        }
    
        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }
    
        @Override
        public int orientation() {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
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
    public static com.ellaza.android.page.ar.ArNaviCenterPageAspect getInstance() {
        // Null only when initAspect threw; that stored cause becomes the exception's cause.
        if (com.ellaza.android.page.ar.ArNaviCenterPageAspect.instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.ar.ArNaviCenterPageAspect",
                    com.ellaza.android.page.ar.ArNaviCenterPageAspect.initError);
        }
        return com.ellaza.android.page.ar.ArNaviCenterPageAspect.instance;
    }

    /**
     * Test if the instance of the aspect class was created.
     * 
     * @return true if the aspect instance is valid.
     */
    public static boolean hasAspect() {
        return (com.ellaza.android.page.ar.ArNaviCenterPageAspect.instance != null);
    }

    /**
     * Create the instance of the aspect class.
     */
    private static void initAspect() {
        com.ellaza.android.page.ar.ArNaviCenterPageAspect.instance = new com.ellaza.android.page.ar.ArNaviCenterPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // Matches on the hash of the requested class's name, not the class itself; every other
        // name yields null.
        switch (cls.getName().hashCode()) {
        case -581106731:
            return (T) pageSetting;
        default:
            return null;
        }
    }

    /**
     * Supplies the annotation mixin for the page.
     */
    @DeclareMixin(value = "com.ellaza.android.page.ar.ArNaviCenterPage")
    AnnotationMixin createMixin(ArNaviCenterPage page) {
        // The page argument is unused; the mixin keeps no state and always answers from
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
        // Runs after the instance = null initializer, since static initializers run in textual
        // order; placed above it, that line would wipe the instance.
        try {
            com.ellaza.android.page.ar.ArNaviCenterPageAspect.initAspect();
        } catch (Throwable initFailureCauseAw) {
            com.ellaza.android.page.ar.ArNaviCenterPageAspect.initError = initFailureCauseAw;
        }
    }

}
