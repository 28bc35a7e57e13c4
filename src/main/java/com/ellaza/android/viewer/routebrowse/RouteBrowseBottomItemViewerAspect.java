/*
 * Provides the ViewerSetting that RouteBrowseBottomItemViewer reads, through an AspectJ mixin. The
 * viewer gains an AnnotationProvider, and every lookup goes to the static findAnnotation. That
 * method answers from one fixed setting listing two BaseView layout classes and no layout ids. The
 * singleton is created when the class loads, and a creation failure is kept for aspectOf to
 * report.
 */
package com.ellaza.android.viewer.routebrowse;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBrowseBottomItemViewerAspect {
    /**
     * The provider ignores the viewer it is made for, so all instances share the same setting.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemViewer")
    AnnotationProvider getAnnotationProvider(final RouteBrowseBottomItemViewer annotationProvided) {
                return new AnnotationProvider() {
                    @Override
                    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                        return RouteBrowseBottomItemViewerAspect.findAnnotation(annotationClass);
                    }
                };
        
    }

    /**
     * Throws NoAspectBoundException carrying initError when the static block could not create the
     * singleton.
     */
    public static RouteBrowseBottomItemViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new RouteBrowseBottomItemViewerAspect();
    }

    /**
     * Only the single hashed class name returns viewerSetting; other annotation classes get null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        switch(annotationClass.getName().hashCode()) {
                case -1698572814:
                        return (T)viewerSetting;
        }
        return null;
    }

    public static RouteBrowseBottomItemViewerAspect instance = null;
    private static Throwable initError;

    static {
        // Throwable is caught so a failed construction does not stop the class from loading.
        try {
            createInstance();
        } catch (Throwable x) {
            initError = x;
        }
    }

        /**
         * Mirrors the annotation on RouteBrowseBottomItemViewer: two BaseView layout classes, no
         * layout ids or Layout entries, and cacheData and flag both 0. Arrays are returned
         * directly, so changes made by callers persist across lookups.
         */
        public static final ViewerSetting viewerSetting = new ViewerSetting() {
                private final int cacheData = 0;
        
                private final int flag = 0;
        
                private final int[] layoutIds = new int[0];
        
                private final Class[] layoutClasses = new Class[] {BaseView.class,
                                BaseView.class};
        
                private final Layout[] layouts = new Layout[0];
        
                @Override
                public int[] layoutIds() {
                        return layoutIds;
                }
        
                @Override
                public Class[] layoutClasses() {
                        return layoutClasses;
                }
        
                // Reporting ViewerSetting.class lets type checks treat this object like a declared
                // annotation.
                @Override
                public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
                }
        
                @Override
                public int cacheData() {
                        return cacheData;
                }
        
                @Override
                public Layout[] layouts() {
                        return layouts;
                }
        
                @Override
                public int flag() {
                        return flag;
                }
        
        };
            private static final BasicManager basicManager = BasicManager.getInstance();
        
            private static final EventManager eventManager = EventManager.getInstance();
        
            private static final BackStackManager backStackManager = BackStackManager.getInstance();
}
