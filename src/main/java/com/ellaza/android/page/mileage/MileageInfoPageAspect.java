/*
 * Supplies MileageInfoPage's page and scene settings as prebuilt annotation objects through an
 * AspectJ mixin. The static initializer creates the single aspect instance, saving any failure so
 * getInstance can report it. Through the mixin the page answers getAnnotation with findAnnotation,
 * which chooses one of the two static setting objects by requested type or returns null.
 */
package com.ellaza.android.page.mileage;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.mileage.MileageInfoViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class MileageInfoPageAspect {
    /**
     * Assigned once by createInstance during class initialization; null after a failure, which
     * isBound and getInstance test.
     */
    public static MileageInfoPageAspect instance = null;
    /**
     * Hand-built PageSetting naming MileageInfoViewer and portrait orientation to match the page
     * class; the rest of its members are fixed values.
     */
    public static final PageSetting pageSetting = new PageSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return MileageInfoViewer.class;
        }
        @Override
        public int orientation() {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        @Override
        public boolean toHistory() {
            return true;
        }
        @Override
        public int flag() {
            return 0;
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
        public int[] tags() {
            // Each call builds a new empty array, so no array is shared between callers.
            return new int[]{};
        }
    };
    /**
     * Hand-built SceneSetting permitting only the phone scene.
     */
    public static final SceneSetting sceneSetting = new SceneSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return SceneSetting.class;
        }

        @Override
        public Scene[] supportScenes() {
            return new Scene[] { Scene.PHONE };
        }};
    /**
     * Stores what createInstance threw, later given as the cause of NoAspectBoundException.
     */
    private static Throwable initError;
    
    static {
        // Catching Throwable keeps class initialization from failing; the error shows up later
        // from getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static MileageInfoPageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.page.mileage.MileageInfoPageAspect",
                    initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        // com.ellaza.android.page.mileage.MileageInfoPage
        instance = new MileageInfoPageAspect();
    }

    /**
     * Switches on the String hashCode of the requested class name; SceneSetting.class gives
     * sceneSetting, PageSetting.class gives pageSetting, and any other annotation type hits
     * default and returns null as absent.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
        T result;
        switch (clazz.getName().hashCode()) {
        case -927655857:
            // com.ellaza.android.mapbarmap.core.scene.SceneSetting
            result = (T) sceneSetting;
            break;
        case -581106731:
            // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
            result = (T) pageSetting;
            break;
        default:
            result = null;
            break;
        }
        return result;
    }

    /**
     * AspectJ makes MileageInfoPage implement AnnotationMixin, so every instance shares these two
     * static setting objects through getAnnotation.
     */
    @DeclareMixin("com.ellaza.android.page.mileage.MileageInfoPage")
    AnnotationMixin createAnnotationMixin(final MileageInfoPage obj) {
        return new AnnotationMixin() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Annotation> T getAnnotation(Class<T> type) {
                return findAnnotation(type);
            }
        };
    }
}
