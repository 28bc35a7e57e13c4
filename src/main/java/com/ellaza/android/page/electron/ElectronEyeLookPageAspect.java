/*
 * Provides ElectronEyeLookPage with a constant PageSetting through a mixin: the page gains an
 * AnnotationMixin whose getAnnotation asks findAnnotation, which returns pageSetting or null. The
 * singleton aspect is created while the class loads; a creation failure is kept so aspectOf can
 * throw with it.
 */
package com.ellaza.android.page.electron;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.electron.ElectronEyeLookViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ElectronEyeLookPageAspect {

    public static ElectronEyeLookPageAspect instance = null;

    private static Throwable initError;

    static {
        try {
            // Any Throwable is swallowed here, leaving instance null and saving the cause for
            // aspectOf.
            createAspect();
        } catch (Throwable ajc$initFailureCause) {
            initError = ajc$initFailureCause;
        }

    }

    public static ElectronEyeLookPageAspect aspectOf() {
        // Throws NoAspectBoundException carrying initError whenever the singleton is missing.
        if (instance == null)
            throw new NoAspectBoundException("com.ellaza.android.page.electron.ElectronEyeLookPageAspect", initError);
        else
            return instance;
    }

    public static boolean hasAspect() {
        // Lets callers test for the aspect without catching an exception.
        return instance != null;
    }

    private static void createAspect() {
        instance = new ElectronEyeLookPageAspect();
    }

    /* 
     * Matches the requested annotation type by the hash of its class name.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        // Compares only the hash of the class name; types with other hashes get null.
        switch(clazz.getName().hashCode()) {
            case -581106731:
                return (T) pageSetting;
        }
        return null;
    }

    /**
     * Separate from the annotation on ElectronEyeLookPage, so both must be edited together;
     * viewer, through and transparent repeat that annotation.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        
        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }
        
        public Class<? extends BaseViewer> value() {
            return ElectronEyeLookViewer.class;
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
        
        public int flag() {
            return 0;
        }
        
        public int[] tags() {
            return new int[0];
        }
        
        public int orientation() {
            return -1900;
        }
    };

    @DeclareMixin("com.ellaza.android.page.electron.ElectronEyeLookPage")
    AnnotationMixin createAnnotationMixin(ElectronEyeLookPage annotationProviderMixin) {
        return new AnnotationMixin() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> clazz) {
                // Forwards to the shared static lookup, so each page receives the same pageSetting
                // object.
                return findAnnotation(clazz);
            }
        };
    }
}
