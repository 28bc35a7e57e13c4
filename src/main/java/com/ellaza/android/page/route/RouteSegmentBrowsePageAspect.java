/*
 * Provides RouteSegmentBrowsePage's page settings through an AspectJ mixin, which makes the page
 * implement AnnotationProvider and forwards getAnnotation to findAnnotation. The static block
 * builds the aspect's one instance. aspectOf returns it or fails with the recorded cause, and
 * hasAspect tells which.
 */
package com.ellaza.android.page.route;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.routesegment.RouteSegmentViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteSegmentBrowsePageAspect {

    public static RouteSegmentBrowsePageAspect instance = null;

    /**
     * Carries the page annotation's viewer, transparency and through values. For the members that
     * annotation omits, it gives flag 0, history on, no tags and orientation -1900.
     */
    public static final PageSetting pageSetting = new PageSetting() {
        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public Class<? extends BaseViewer> value() {
            return RouteSegmentViewer.class;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public boolean transparent() {
            return true;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public boolean through() {
            return true;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public boolean toHistory() {
            return true;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int flag() {
            // Returns 0, where the single-task pages in this package return
            // BasePage.FLAG_SINGLE_TASK.
            return 0;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int[] tags() {
            // A fresh empty array on each call.
            return new int[0];
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int orientation() {
            return -1900;
        }
    };
    /**
     * Assigned only from the catch in createInstance.
     */
    private static Throwable initFailureCause;

    /**
     * Throws NoAspectBoundException, carrying initFailureCause, when the static block failed to
     * create the instance.
     */
    public static RouteSegmentBrowsePageAspect aspectOf() {
        if (RouteSegmentBrowsePageAspect.instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.route.RouteSegmentBrowsePageAspect", RouteSegmentBrowsePageAspect.initFailureCause);
        }
        return RouteSegmentBrowsePageAspect.instance;
    }

    public static boolean hasAspect() {
        return RouteSegmentBrowsePageAspect.instance != null;
    }

    /**
     * Catching the Throwable lets class initialization finish, leaving instance null for hasAspect
     * and aspectOf to report.
     */
    private static void createInstance() {
        try {
            RouteSegmentBrowsePageAspect.instance = new RouteSegmentBrowsePageAspect();
        } catch (Throwable th) {
            RouteSegmentBrowsePageAspect.initFailureCause = th;
        }
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        T annotation;
        // -581106731 is the one hash value that returns pageSetting; requests for any other
        // annotation type get null.
        switch (annotationType.getName().hashCode()) {
            case -581106731:
                annotation = (T) RouteSegmentBrowsePageAspect.pageSetting;
                break;
            default:
                annotation = null;
                break;
        }
        return annotation;
    }

    @DeclareMixin("com.ellaza.android.page.route.RouteSegmentBrowsePage")
    AnnotationProvider createMixin(final RouteSegmentBrowsePage target) {
        return new AnnotationProvider() {
            @Override // com.valmetec.android.anno.AnnotationProvider
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return RouteSegmentBrowsePageAspect.findAnnotation(cls);
            }
        };
    }
    
    static {
        createInstance();
    }
}
