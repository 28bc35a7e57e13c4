/*
 * Supplies NaviCenterPage's page settings at run time as an AspectJ aspect. The static block
 * creates the single aspect instance. The mixin declaration makes NaviCenterPage implement
 * AnnotationProvider. Each getAnnotation call on the page goes through findAnnotation, which
 * returns the shared pageSetting object for a matching type and null otherwise.
 */
package com.ellaza.android.page.navi;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.navicenter.NaviCenterViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@Aspect
public class NaviCenterPageAspect {

    public static NaviCenterPageAspect instance = null;

    public static final PageSetting pageSetting = new PageSetting() {
        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public Class<? extends BaseViewer> value() {
            return NaviCenterViewer.class;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int flag() {
            return BasePage.FLAG_SINGLE_TASK;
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
        public int[] tags() {
            // A new array is built on each call, so a caller that changes it does not alter later
            // results.
            return new int[] { 17, 18 };
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public boolean toHistory() {
            return true;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int orientation() {
            return -1900;
        }
    };
    /**
     * Set only when the constructor throws in createInstance; it becomes the cause of the
     * exception from aspectOf.
     */
    private static Throwable initFailureCause;

    /**
     * Returns the instance made in the static block, or throws NoAspectBoundException with the
     * recorded failure when that construction failed.
     */
    public static NaviCenterPageAspect aspectOf() {
        if (NaviCenterPageAspect.instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.navi.NaviCenterPageAspect", NaviCenterPageAspect.initFailureCause);
        }
        return NaviCenterPageAspect.instance;
    }

    public static boolean hasAspect() {
        return NaviCenterPageAspect.instance != null;
    }

    private static void createInstance() {
        try {
            NaviCenterPageAspect.instance = new NaviCenterPageAspect();
        } catch (Throwable th) {
            NaviCenterPageAspect.initFailureCause = th;
        }
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        T annotation;
        // Compares the hash code of the requested type's name. A match on -581106731 yields
        // pageSetting cast to the caller's type, and any other type gives null.
        switch (annotationType.getName().hashCode()) {
            case -581106731:
                annotation = (T) NaviCenterPageAspect.pageSetting;
                break;
            default:
                annotation = null;
                break;
        }
        return annotation;
    }

    @DeclareMixin("com.ellaza.android.page.navi.NaviCenterPage")
    AnnotationProvider createMixin(final NaviCenterPage target) {
        return new AnnotationProvider() {
            @Override // com.valmetec.android.anno.AnnotationProvider
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return NaviCenterPageAspect.findAnnotation(cls);
            }
        };
    }
    
    static {
        createInstance();
    }
}
