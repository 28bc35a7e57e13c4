/*
 * Provides RoutePlanPage's page settings through an AspectJ mixin. The mixin makes the page
 * implement AnnotationProvider, whose getAnnotation forwards to findAnnotation. The static block
 * creates the single aspect instance, and aspectOf or hasAspect report whether that worked.
 */
package com.ellaza.android.page.route;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.route.RoutePlanViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@Aspect
public class RoutePlanPageAspect {

    public static RoutePlanPageAspect instance = null;

    /**
     * Matches RoutePlanPage's annotation, with viewer RoutePlanViewer and the single-task flag. It
     * fills the members the annotation leaves out: history on, not transparent, not through, no
     * tags and orientation -1900.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public Class<? extends BaseViewer> value() {
            return RoutePlanViewer.class;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int flag() {
            return BasePage.FLAG_SINGLE_TASK;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public boolean toHistory() {
            return true;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public boolean transparent() {
            return false;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public boolean through() {
            return false;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int[] tags() {
            // An empty array, created fresh on every call.
            return new int[0];
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int orientation() {
            return -1900;
        }
    };
    /**
     * Stays null unless the constructor threw during class initialization.
     */
    private static Throwable initFailureCause;

    /**
     * Throws NoAspectBoundException with the recorded cause when no instance exists.
     */
    public static RoutePlanPageAspect aspectOf() {
        if (RoutePlanPageAspect.instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.route.RoutePlanPageAspect", RoutePlanPageAspect.initFailureCause);
        }
        return RoutePlanPageAspect.instance;
    }

    public static boolean hasAspect() {
        return RoutePlanPageAspect.instance != null;
    }

    private static void createInstance() {
        try {
            // Any Throwable is caught and kept, so a failure here does not abort class loading;
            // aspectOf reports it later.
            RoutePlanPageAspect.instance = new RoutePlanPageAspect();
        } catch (Throwable th) {
            RoutePlanPageAspect.initFailureCause = th;
        }
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        T annotation;
        // Only a type name whose hash code is -581106731 returns pageSetting. Every other request
        // returns null, so the page reports no other annotation.
        switch (annotationType.getName().hashCode()) {
            case -581106731:
                annotation = (T) RoutePlanPageAspect.pageSetting;
                break;
            default:
                annotation = null;
                break;
        }
        return annotation;
    }

    @DeclareMixin("com.ellaza.android.page.route.RoutePlanPage")
    AnnotationProvider createMixin(final RoutePlanPage target) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return RoutePlanPageAspect.findAnnotation(cls);
            }
        };
    }
    
    static {
        createInstance();
    }
}
