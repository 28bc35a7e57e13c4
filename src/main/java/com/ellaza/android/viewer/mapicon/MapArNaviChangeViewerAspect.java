/*
 * Supplies the ViewerSetting for MapArNaviChangeViewer as a static object that mirrors the
 * viewer's own class annotation: two BaseView layout classes, no layouts and flag 0.
 * findAnnotation hands it out, the mixin provider forwards lookups to findAnnotation, and class
 * loading creates the single instance that getInstance returns.
 */
package com.ellaza.android.viewer.mapicon;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 *
  * @ClassName:MapArNaviChangeViewerAspect
  * @PackageName:com.ellaza.android.viewer.mapicon
  **/
@Aspect
public class MapArNaviChangeViewerAspect {

    /**
     * Shared by every matching lookup. Unlike the icon aspects that define two layouts, this one
     * sets layoutClasses instead, and uses flag 0 rather than 1.
     */
    public static final ViewerSetting setting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{BaseView.class, BaseView.class};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[]{};
        }

        @Override
        public int flag() {
            return 0;
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };

    /**
     * Initialized before the static block and outside its try, so a throw here fails class loading
     * outright.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * The null initializer runs before the static block, which therefore must stay below it.
     */
    public static MapArNaviChangeViewerAspect instance = null;
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * @throws NoAspectBoundException if {@link #hasInstance()} return false
     */
    public static MapArNaviChangeViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapArNaviChangeViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Check whether the aspect object has been created.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapArNaviChangeViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        // Only the hash code of the name is compared. A match returns the shared setting through
        // an unchecked cast; anything else returns null.
        switch (annoType.getName().hashCode()) {
            case -1698572814:
                return (T) setting;
            default:
                return null;
        }
    }

    @DeclareMixin("com.ellaza.android.viewer.mapicon.MapArNaviChangeViewer")
    AnnotationProvider createAnnotationProvider(MapArNaviChangeViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }
}
