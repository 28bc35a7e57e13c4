package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.datastore.DataStoreViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * Supplies DataStorePage's PageSetting through a mixin; the sole instance comes from the static
 * block.
 */
@Aspect
public class DataStorePageAspect {

    /**
     * The single instance of the aspect, created when the aspect class is loaded.
     */
    public static DataStorePageAspect instance = null;

    /**
     * The cause of a failure to create an instance of the aspect.
     */
    private static Throwable initError;

    public static final PageSetting pageSetting = new PageSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return DataStoreViewer.class;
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
        public boolean toHistory() {
            return true;
        }

        @Override
        public int[] tags() {
            // New empty array per call, so changes by one caller never reach another.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }

        @Override
        public int flag() {
            return BasePage.FLAG_SINGLE_TOP;
        }
    };

    /**
     * Returns the single instance of the aspect class. If the instance could not be created,
     * NoAspectBoundException is thrown.
     * 
     * @return Returns the aspect instance.
     */
    public static DataStorePageAspect getInstance() {
        // Null only when initAspect threw; that cause is attached to the exception.
        if (DataStorePageAspect.instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.datastore.DataStorePageAspect",
                    DataStorePageAspect.initError);
        }
        return DataStorePageAspect.instance;
    }

    /**
     * Test if the instance of the aspect class was created.
     * 
     * @return true if the aspect instance is valid.
     */
    public static boolean hasAspect() {
        return (DataStorePageAspect.instance != null);
    }

    /**
     * Create the instance of the aspect class.
     */
    private static void initAspect() {
        DataStorePageAspect.instance = new DataStorePageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // Matches by the hash of the class name, not the class; every other name returns null.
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
    @DeclareMixin(value = "com.ellaza.android.page.datastore.DataStorePage")
    AnnotationMixin createMixin(DataStorePage page) {
        // The page is not used; the mixin holds nothing and always answers via findAnnotation.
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
        // Must follow the instance = null line: static initializers run in textual order, so an
        // earlier placement would clear the instance.
        try {
            DataStorePageAspect.initAspect();
        } catch (Throwable initFailureCauseAw) {
            DataStorePageAspect.initError = initFailureCauseAw;
        }
    }

}
