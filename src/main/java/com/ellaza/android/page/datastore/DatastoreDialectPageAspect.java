package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.datastore.DatastoreDialectViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Gives DatastoreDialectPage its PageSetting through a mixin; the single instance is made in the
 * static block.
 */
@Aspect
public class DatastoreDialectPageAspect {

    /**
     * The single instance of the aspect, created when the aspect class is loaded.
     */
    public static DatastoreDialectPageAspect instance = null;

    /**
     * The cause of a failure to create an instance of the aspect.
     */
    private static Throwable initError;

    /**
     * The PageSetting answered for DatastoreDialectPage; its viewer must match the one on that
     * page's annotation.
     */
    public static final PageSetting pageSetting = new PageSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return DatastoreDialectViewer.class;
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
            // A fresh empty array each call, so one caller's changes never reach the next.
            return new int[0];
        }

        @Override
        public int orientation() {
            return -1900;
        }

        @Override
        public int flag() {
            return 0;
        }
    };

    /**
     * Returns the single instance of the aspect class. If the instance could not be created,
     * NoAspectBoundException is thrown.
     * 
     * @return Returns the aspect instance.
     */
    public static DatastoreDialectPageAspect getInstance() {
        // Null only if initAspect threw; the exception carries that cause.
        if (DatastoreDialectPageAspect.instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.page.datastore.DatastoreDialectPageAspect",
                    DatastoreDialectPageAspect.initError);
        }
        return DatastoreDialectPageAspect.instance;
    }

    /**
     * Test if the instance of the aspect class was created.
     * 
     * @return true if the aspect instance is valid.
     */
    public static boolean hasAspect() {
        // Lets callers test for the instance without provoking the exception from getInstance.
        return (DatastoreDialectPageAspect.instance != null);
    }

    /**
     * Create the instance of the aspect class.
     */
    private static void initAspect() {
        DatastoreDialectPageAspect.instance = new DatastoreDialectPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // Compares the hash of the class name, not the class itself; any other name gets null.
        switch (cls.getName().hashCode()) {
        case -581106731:
            return (T) DatastoreDialectPageAspect.pageSetting;
        default:
            return null;
        }
    }

    /**
     * Supplies the annotation mixin for the page.
     */
    @DeclareMixin(value = "com.ellaza.android.page.datastore.DatastoreDialectPage")
    AnnotationMixin createMixin(DatastoreDialectPage page) {
        // The page is unused; this mixin is stateless and only delegates to findAnnotation.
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
        // Kept below the instance = null initializer: static initializers run top to bottom, and
        // an earlier block would have its instance reset.
        try {
            DatastoreDialectPageAspect.initAspect();
        } catch (Throwable initFailureCauseAw) {
            DatastoreDialectPageAspect.initError = initFailureCauseAw;
        }
    }
}
