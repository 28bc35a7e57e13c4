/*
 * Supplies the PageSetting that RouteBottomItemDetailPage reads at run time, with AspectJ in place
 * of a declared annotation. The mixin gives the page an AnnotationProvider, and each lookup goes
 * to the static findAnnotation. findAnnotation answers from one fixed PageSetting instance held in
 * this class. The static block creates the aspect singleton when the class loads; if that fails,
 * the error is stored and aspectOf reports it.
 */
package com.ellaza.android.viewer.routebrowse;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBottomItemDetailPageAspect {
    /**
     * With DeclareMixin the named page implements AnnotationProvider by delegating to the object
     * this factory returns. The page passed in is not used, so every page instance gets the same
     * answers.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPage")
    AnnotationProvider getAnnotationProvider(final RouteBottomItemDetailPage annotationProvided) {
                return new AnnotationProvider() {
                    @Override
                    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                        return RouteBottomItemDetailPageAspect.findAnnotation(annotationClass);
                    }
                };
        
    }

    /**
     * Returns the singleton from the static block. If creation failed, instance is still null and
     * the stored initError becomes the cause of the NoAspectBoundException.
     */
    public static RouteBottomItemDetailPageAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBottomItemDetailPageAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new RouteBottomItemDetailPageAspect();
    }

    /**
     * Chooses by the hash of the requested class's name. Only the single case value returns
     * pageSetting; any other annotation class gives null, so callers must handle a missing
     * setting.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        switch(annotationClass.getName().hashCode()) {
                case -581106731:
                        return (T)pageSetting;
        }
        return null;
    }

    public static RouteBottomItemDetailPageAspect instance = null;
    private static Throwable initError;

    static {
        // Catching Throwable keeps the class loadable even when construction fails, leaving the
        // failure for aspectOf to report.
        try {
            createInstance();
        } catch (Throwable x) {
            initError = x;
        }
    }

        /**
         * Fixed values: RouteBrowseBottomItemDetailViewer as the viewer, no tags, flag 0, not
         * transparent or through, kept in history, and orientation -1900 returned as it stands.
         */
        public static final PageSetting pageSetting = new PageSetting() {
                private final Class<? extends BaseViewer> value = RouteBrowseBottomItemDetailViewer.class;
        
                private final int flag = 0;
        
                private final boolean transparent = false;
        
                private final boolean through = false;
        
                private final boolean toHistory = true;
        
                private final int orientation = -1900;
        
                @Override
                public int[] tags() {
                        return new int[0];
                }
        
                @Override
                public Class<? extends Annotation> annotationType() {
			// Reporting PageSetting.class lets code that checks annotationType treat this object
			// like a declared PageSetting.
			return PageSetting.class;
                }
        
                @Override
                public Class<? extends BaseViewer> value() {
                        return value;
                }
        
                @Override
                public int flag() {
                        return flag;
                }
        
                @Override
                public boolean transparent() {
                        return transparent;
                }
        
                @Override
                public boolean through() {
                        return through;
                }
        
                @Override
                public boolean toHistory() {
                        return toHistory;
                }
        
                @Override
                public int orientation() {
                        return orientation;
                }
        
        };
}
