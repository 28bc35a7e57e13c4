/*
 * A singleton AspectJ aspect that serves GpsSignalViewer. It gives a fixed default ViewerSetting.
 * It creates per-viewer annotation providers that answer from that default. For each viewer built,
 * it stores an event receiver in EventManager, so the star-map title and GPS info events call the
 * viewer's updateSignal. The instance is made during class initialisation, and any failure there
 * is kept for getInstance to report.
 */
package com.ellaza.android.viewer.starmap;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.MethodHook;
import com.valmetec.android.anno.ProcessWith;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class GpsSignalViewerAspect {

    /**
     * Mirrors the ViewerSetting on GpsSignalViewer: two BaseView layout classes, no layout ids or
     * layouts, and zero cache and flag values.
     */
    public static final ViewerSetting DEFAULT_SETTING;
    static {
        DEFAULT_SETTING = new ViewerSetting() {
            @Override
            public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
            }
            @Override
            public Class[] layoutClasses() {
                return new Class[] { BaseView.class, BaseView.class };
            }
            @Override
            public int[] layoutIds() {
                return new int[] {};
            }
            @Override
            public Layout[] layouts() {
                return new Layout[]{};
            }
            @Override
            public int cacheData() {
                return 0;
            }
            
            @Override
            public int flag() {
                return 0;
            }
        };
    }


    /*
     *=======================================================================
     * 
     *             object & class initialize
     * 
     *========================================================================
     */
    public static GpsSignalViewerAspect instance = null;
    private static Throwable initError;

    /**
     * Throws NoAspectBoundException, carrying any captured init error as its cause, if static
     * initialisation did not create the instance.
     */
    public static GpsSignalViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.starmap.GpsSignalViewerAspect",
                    initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }
    static {
        // This block must come after the instance = null initialiser. Static initialisers run in
        // text order, so placed earlier its result would be cleared. A failure is kept in
        // initError and instance stays null.
        try {
            init();
        } catch (Throwable e) {
        	initError = e;
        }
    }

    private static void init() {
        instance = new GpsSignalViewerAspect();
    }

    /*
     *=======================================================================
     * 
     * field & methods
     *
     *=======================================================================
     */

    public static <T extends Annotation> T getAnnotation4(Class<T> annoClazz) {
        // The match is on the hash code of the requested class name. One constant returns
        // DEFAULT_SETTING, and every other type returns null.
        switch (annoClazz.getName().hashCode()) {
            
            case -1698572814: // ViewerSetting 类名的 hashCode
                return (T) DEFAULT_SETTING;
            default:
                return null;
        }
    }

    @DeclareMixin(value = "com.ellaza.android.viewer.starmap.GpsSignalViewer")
    AnnotationProvider createAnnotationSource(final GpsSignalViewer source) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoClazz) {
                return getAnnotation4(annoClazz);
            }
            
        };
    }
    /**
     * These are fetched once when the class initialises and shared by all registrations.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.starmap.GpsSignalViewer.new(..))")
    public void registerViewer(final org.aspectj.lang.JoinPoint joinPoint) {
        final GpsSignalViewer target = (GpsSignalViewer) joinPoint.getThis();
        eventManager.storeMonitorEvent(new ViewerEventReceiver((GpsSignalViewer) joinPoint.getThis()) {
            @Override
            protected void doInvoke(Object target) {
                update((GpsSignalViewer) target);
            }

            protected void update(GpsSignalViewer target) {
                target.updateSignal();
            }
        }, new MethodHook() {

            @Override
            public Class<? extends Annotation> annotationType() {
			return MethodHook.class;
            }

            @Override
            public ProcessWith[] processes() {
                return new ProcessWith[] {  };
            }

            @Override
            public int priority() {
                return 0;
            }

            @Override
            public int[] ids() {
                return new int[] { R.id.event_star_map_title_change, R.id.event_star_map_gps_info_change };
            }
        });

    }


}
