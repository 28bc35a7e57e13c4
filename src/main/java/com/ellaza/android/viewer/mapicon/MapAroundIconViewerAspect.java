/*
 * Supplies the ViewerSetting for MapAroundIconViewer as a static object matching the viewer's
 * class annotation: layout classes ViewStub then MapIconView, no layouts, flag 1. findAnnotation
 * returns it, the mixin provider delegates to findAnnotation, and class loading creates the single
 * instance that getInstance hands out.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.MapIconView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 *
  * @ClassName:MapAroundIconViewerAspect
  * @PackageName:com.ellaza.android.viewer.mapicon
  **/
@Aspect
public class MapAroundIconViewerAspect {

    /**
     * One object shared by every matching lookup. It lists layoutClasses rather than layouts, with
     * cacheData 0.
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
            return new Class[]{ViewStub.class, MapIconView.class};
        }

        @Override
        public Layout[] layouts() {
            return new Layout[]{};
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };

    /**
     * Set during class load before the static block and outside its try, so a throw here aborts
     * class initialization.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Reset to null before the static block runs; the block must stay below this line.
     */
    public static MapAroundIconViewerAspect instance = null;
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
    public static MapAroundIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapAroundIconViewerAspect", initError);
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
        instance = new MapAroundIconViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        // Compares only the hash code of the type's name. A match gets the shared setting through
        // an unchecked cast; any other type gets null.
        switch (annoType.getName().hashCode()) {
            case -1698572814:
                return (T) setting;
            default:
                return null;
        }
    }
    
    @DeclareMixin("com.ellaza.android.viewer.mapicon.MapAroundIconViewer")
    AnnotationProvider createAnnotationProvider(MapAroundIconViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }
}
