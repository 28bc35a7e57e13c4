/*
 * Keeps fixed PageSetting and SceneSetting objects for RescuePage and returns them by requested
 * annotation type. A static initialiser builds the one instance, saving any error instead, and
 * aspectOf returns the instance or throws with that error as cause. The page's mixin, made by
 * createAnnotationMixin, sends each query to findAnnotation, which switches on the hash of the
 * type's name.
 */
package com.ellaza.android.page.service;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.service.RescueViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RescuePageAspect {
    /**
     * Set only when createInstance throws, and reported as the cause by aspectOf.
     */
    private static Throwable initError;

    public static final PageSetting pageSetting=new PageSetting() {
        public boolean transparent(){return false;}
        public boolean through(){return false;}
        public int[] tags(){return new int[]{};}
        public boolean toHistory(){return true;}
        public Class<? extends BaseViewer> value(){return RescueViewer.class;}
        public int flag(){return 0;}
        public int orientation(){return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;}
        public Class<? extends Annotation> annotationType(){return PageSetting.class;}
    };

    public static final SceneSetting sceneSetting=new SceneSetting() {
        public Class<? extends Annotation> annotationType(){return SceneSetting.class;}
        public Scene[] supportScenes(){return new Scene[]{Scene.PHONE};}
    };

    public static RescuePageAspect instance;
    
    @DeclareMixin("com.ellaza.android.page.service.RescuePage")
    AnnotationMixin createAnnotationMixin(RescuePage host) {
        return new AnnotationMixin() {
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    public static RescuePageAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.page.service.RescuePageAspect",
                    initError);
        } else {
            return instance;
        }
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        // The key is the hash of the name, not the Class itself. Unmatched names give null, a null
        // annoClass throws NullPointerException, and the cast to T is unchecked.
        switch(annoClass.getName().hashCode()) {
            case -927655857:return (T) sceneSetting;
            case -581106731:return (T) pageSetting;
            default:return null;
        }
    }

    private static void createInstance() {
        instance = new RescuePageAspect();
    }

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
}
