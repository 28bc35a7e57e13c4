/*
 * Supplies TMCRssPeriodPage's PageSetting and SceneSetting at run time as fixed annotation objects
 * reachable through an AnnotationProvider. The @DeclareMixin method attaches to TMCRssPeriodPage a
 * provider that forwards getAnnotation to findAnnotation. That method chooses between two static
 * constants by the hash code of the requested annotation's class name. The static initializer
 * builds the single aspect instance; a throwable from that step is stored and handed to
 * NoAspectBoundException when aspectOf is called.
 */
package com.ellaza.android.page.TMCrss;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.TMCrss.TMCRssPeriodViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TMCRssPeriodPageAspect {
    /**
     * Written only by createAspect while the class initializes, and left null if that throws.
     */
    public static TMCRssPeriodPageAspect instance = null;
    /**
     * Keeps the creation failure, or null when there was none, as the cause reported by aspectOf.
     */
    private final static Throwable initException;

    /**
     * Throws instead of returning null, so a caller never receives a missing aspect.
     */
    public static TMCRssPeriodPageAspect aspectOf() {
        if (TMCRssPeriodPageAspect.instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.TMCrss.TMCRssPeriodPageAspect",
                initException);
        }
        return TMCRssPeriodPageAspect.instance;
    }

    public static boolean hasAspect() {
        return TMCRssPeriodPageAspect.instance != null;
    }

    /**
     * The provider does not use target; all TMCRssPeriodPage instances get answers from the same
     * static constants.
     */
    @DeclareMixin("com.ellaza.android.page.TMCrss.TMCRssPeriodPage")
    AnnotationProvider createAnnotationMixin(TMCRssPeriodPage target) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return TMCRssPeriodPageAspect.findAnnotation(annotationType);
            }
        };
    }

    static {
        // Catching Throwable lets class initialization finish even if creation fails; the failure
        // is reported later through aspectOf.
        Throwable throwable = null;
        try {
            createAspect();
        } catch (Throwable t) {
            throwable = t;
        }
        initException = throwable;
    }

    private static void createAspect() {
        TMCRssPeriodPageAspect.instance = new TMCRssPeriodPageAspect();
    }

    /**
     * The first hash case returns pageSetting, the second returns sceneSetting, and any other
     * annotation type returns null.
     */
    public static <T extends Annotation> T findAnnotation(final Class<T> annotationClass) {
        Annotation annotation;
        // 按注解类名的哈希值匹配
        switch (annotationClass.getName().hashCode()) {
            case -581106731:
                annotation = pageSetting;
                break;
            case -927655857:
                annotation = sceneSetting;
                break;
            default:
                annotation = null;
                break;
        }
        return (T) annotation;
    }

    public static final PageSetting pageSetting = new PageSetting() {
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
        public int flag() {
            return 0;
        }

        @Override
        public int[] tags() {
            // Returns a new empty array on every call, so callers never share one array.
            return new int[] {};
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return TMCRssPeriodViewer.class;
        }

        @Override
        public int orientation() {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }
    };

    public static final SceneSetting sceneSetting = new SceneSetting() {
        @Override
        public Scene[] supportScenes() {
            return new Scene[] {Scene.PHONE};
        }

        @Override
        public Class<? extends Annotation> annotationType() {
            return SceneSetting.class;
        }
    };
}
