package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.download.DownloadDataViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * Supplies DownloadDataPage's PageSetting through a mixin; its one instance is built in the static
 * block.
 */
@Aspect
public class DownloadDataPageAspect {

    /**
     * The single instance of the aspect, created when the aspect class is loaded.
     */
    public static DownloadDataPageAspect instance = null;

    /**
     * The cause of a failure to create an instance of the aspect.
     */
    private static Throwable initError;

    /**
     * The PageSetting answered for DownloadDataPage; its viewer must stay the one named on that
     * page's annotation.
     */
    public static final PageSetting pageSetting = new PageSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return PageSetting.class;
        }

        @Override
        public Class<? extends BaseViewer> value() {
            return DownloadDataViewer.class;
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
            // New empty array each call, so no caller can alter another's result.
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
    public static DownloadDataPageAspect getInstance() {
        // Null only when initAspect threw; that cause travels with the exception.
        if (DownloadDataPageAspect.instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.page.datastore.DownloadDataPageAspect",
                    DownloadDataPageAspect.initError);
        }
        return DownloadDataPageAspect.instance;
    }

    /**
     * Test if the instance of the aspect class was created.
     * 
     * @return true if the aspect instance is valid.
     */
    public static boolean hasAspect() {
        return (DownloadDataPageAspect.instance != null);
    }

    /**
     * Create the instance of the aspect class.
     */
    private static void initAspect() {
        DownloadDataPageAspect.instance = new DownloadDataPageAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> cls) {
        // Keyed on the hash of the class name, not the class; other names return null.
        switch (cls.getName().hashCode()) {
        case -581106731:
            return (T) DownloadDataPageAspect.pageSetting;
        default:
            return null;
        }
    }

    /**
     * Supplies the annotation mixin for the page.
     */
    @DeclareMixin(value = "com.ellaza.android.page.datastore.DownloadDataPage")
    AnnotationMixin createMixin(DownloadDataPage page) {
        // Ignores the page; the mixin keeps no state and always defers to findAnnotation.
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
        // Placed after the instance = null line because static initializers run in textual order;
        // an earlier block would be overwritten.
        try {
            DownloadDataPageAspect.initAspect();
        } catch (Throwable initFailureCauseAw) {
            DownloadDataPageAspect.initError = initFailureCauseAw;
        }
    }
}
