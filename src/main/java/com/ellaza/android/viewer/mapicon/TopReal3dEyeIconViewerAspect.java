/*
 * Provides the annotation settings for TopReal3dEyeIconViewer without reflection. On class
 * initialization it fetches the manager singletons and creates the one aspect instance that
 * getInstance returns, or records the failure. The mixin provider from getAnnotationHolder
 * forwards every lookup to findAnnotation. findAnnotation returns the static viewerSetting, which
 * defines portrait and landscape layouts, and it registers no events.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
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

@Aspect
public class TopReal3dEyeIconViewerAspect {
    private static final BasicManager basicManager;
    private static final EventManager eventManager;
    private static final BackStackManager backStackManager;
    /**
     * Flag 1, cacheData 0, no layout ids or classes, and two named, cached layouts.
     */
    public static final ViewerSetting viewerSetting = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        public int[] layoutIds() {
            return new int[0];
        }

        public Class[] layoutClasses() {
            return new Class[0];
        }

        // Each call returns new objects. The portrait layout holds a MapIconView with
        // "layout_self". The landscape layout holds a ViewStub whose useView names
        // "layout_portrait".
        public Layout[] layouts() {
            return new Layout[]{(Layout) new Layout() {
                public Class<? extends Annotation> annotationType() {
                    return Layout.class;
                }

                public int layoutId() {
                    return 0;
                }

                public Class<? extends View> contentViewClass() {
                    return MapIconView.class;
                }

                public String name() {
                    return "layout_portrait";
                }

                public String useView() {
                    return "layout_self";
                }

                public boolean cacheLayout() {
                    return true;
                }
            }, (Layout) new Layout() {
                public Class<? extends Annotation> annotationType() {
                    return Layout.class;
                }

                public int layoutId() {
                    return 0;
                }

                public Class<? extends View> contentViewClass() {
                    return ViewStub.class;
                }

                public String name() {
                    return "layout_landscape";
                }

                public String useView() {
                    return "layout_portrait";
                }

                public boolean cacheLayout() {
                    return true;
                }
            }};
        }

        public int flag() {
            return 1;
        }

        public int cacheData() {
            return 0;
        }
    };
    /**
     * Assigned exactly once during class initialization. It remains null only when construction
     * threw.
     */
    public static TopReal3dEyeIconViewerAspect instance;
    /**
     * Passed as the cause when getInstance has no instance to return.
     */
    private static Throwable initError;

    static {
        basicManager = BasicManager.getInstance();
        eventManager = EventManager.getInstance();
        backStackManager = BackStackManager.getInstance();
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }


    /**
     * Fails fast with NoAspectBoundException rather than handing out null.
     */
    public static TopReal3dEyeIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.TopReal3dEyeIconViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new TopReal3dEyeIconViewerAspect();

    }


    /**
     * Returns viewerSetting for the single class whose name hash matches the case constant. Every
     * other class maps to null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> joinPointErrorAnnotationClass) {
        ViewerSetting viewerSettingAnnotation = null;
        switch (joinPointErrorAnnotationClass.getName().hashCode()) {

            case -1698572814:
                viewerSettingAnnotation = viewerSetting;
                break;
        }
        return (T) viewerSettingAnnotation;
    }

    /**
     * Every TopReal3dEyeIconViewer gets an equivalent provider, because target is never read.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.mapicon.TopReal3dEyeIconViewer")
    AnnotationProvider getAnnotationHolder(final TopReal3dEyeIconViewer target) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annotation) {
                return TopReal3dEyeIconViewerAspect.findAnnotation(annotation);
            }
        };
    }


}
