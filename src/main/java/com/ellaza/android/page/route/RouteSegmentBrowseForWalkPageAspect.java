/*
 * Serves both page settings and scene settings for RouteSegmentBrowseForWalkPage through an
 * AspectJ mixin that makes the page an AnnotationProvider. A getAnnotation call on the page goes
 * to findAnnotation, which picks one of two static setting objects by the hash code of the
 * requested type's name. The static block creates the aspect instance first; if that throws,
 * aspectOf later fails with the stored cause.
 */
package com.ellaza.android.page.route;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.routesegment.RouteSegmentViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@Aspect
public class RouteSegmentBrowseForWalkPageAspect {

    public static RouteSegmentBrowseForWalkPageAspect instance = null;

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
        public int orientation() {
            // Portrait lock taken from the platform's ActivityInfo constant, matching the page
            // annotation.
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public boolean toHistory() {
            return true;
        }

        @Override // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
        public int[] tags() {
            // A new empty array on each call.
            return new int[0];
        }
    };
    public static final SceneSetting sceneSetting = new SceneSetting() {
        @Override // com.ellaza.android.mapbarmap.core.scene.SceneSetting
        public Class<? extends Annotation> annotationType() {
            return SceneSetting.class;
        }

        @Override // com.ellaza.android.mapbarmap.core.scene.SceneSetting
        public Scene[] supportScenes() {
            // A fresh array on each call, so edits by a caller do not reach the shared setting.
            return new Scene[] { Scene.PHONE };
        }
    };
    private static Throwable initFailureCause;

    /**
     * Returns the instance made in the static block. If none exists, it throws
     * NoAspectBoundException carrying initFailureCause.
     */
    public static RouteSegmentBrowseForWalkPageAspect aspectOf() {
        if (RouteSegmentBrowseForWalkPageAspect.instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.route.RouteSegmentBrowseForWalkPageAspect", RouteSegmentBrowseForWalkPageAspect.initFailureCause);
        }
        return RouteSegmentBrowseForWalkPageAspect.instance;
    }

    public static boolean hasAspect() {
        return RouteSegmentBrowseForWalkPageAspect.instance != null;
    }

    /**
     * Catches any Throwable so class initialization completes; the instance stays null and the
     * cause is kept.
     */
    private static void createInstance() {
        try {
            RouteSegmentBrowseForWalkPageAspect.instance = new RouteSegmentBrowseForWalkPageAspect();
        } catch (Throwable th) {
            RouteSegmentBrowseForWalkPageAspect.initFailureCause = th;
        }
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        T annotation;
        // Two cases: -581106731 returns pageSetting and -927655857 returns sceneSetting, each cast
        // to the caller's type. Any other name hash gives null.
        switch (annotationType.getName().hashCode()) {
            case -581106731:
                annotation = (T) RouteSegmentBrowseForWalkPageAspect.pageSetting;
                break;
            case -927655857:
                annotation = (T) RouteSegmentBrowseForWalkPageAspect.sceneSetting;
                break;
            default:
                annotation = null;
                break;
        }
        return annotation;
    }

    @DeclareMixin("com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage")
    AnnotationProvider createMixin(final RouteSegmentBrowseForWalkPage target) {
        return new AnnotationProvider() {
            @Override // com.valmetec.android.anno.AnnotationProvider
            public <T extends Annotation> T getAnnotation(Class<T> cls) {
                return RouteSegmentBrowseForWalkPageAspect.findAnnotation(cls);
            }
        };
    }
    
    static {
        createInstance();
    }
}
