/*
 * Provides the view settings and event wiring for MapZoomIconViewer, using the same pattern as the
 * other viewer aspects. Class initialization first fetches the manager singletons and then creates
 * the single instance that getInstance returns. A mixin provider answers annotation lookups from
 * the static viewerSetting through findAnnotation. After each MapZoomIconViewer constructor,
 * registerEvents registers two receivers with the event manager, each with its own hook. One
 * receiver reacts to panel and track changes and the other to map zoom changes. The portrait and
 * landscape layouts mirror those of the base icon aspect.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.MethodHook;
import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.ProcessWith;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.MapIconView;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MapZoomIconViewerAspect {
    private static final BasicManager basicManager;
    private static final EventManager eventManager;
    private static final BackStackManager backStackManager;
    /**
     * Fixed settings: flag 1, cacheData 0, no layout ids or classes, and two cached named layouts.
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

        // Returns a new array on each call. Portrait shows a MapIconView and uses "layout_self".
        // Landscape is a ViewStub whose useView names "layout_portrait".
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
     * Stays null when createInstance throws during class initialization. In that case getInstance
     * throws.
     */
    public static MapZoomIconViewerAspect instance;
    /**
     * Kept so the NoAspectBoundException from getInstance can report why creation failed.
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
     * Callers never get null here: a failed initialization surfaces as NoAspectBoundException.
     */
    public static MapZoomIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.MapZoomIconViewerAspect", initError);
        }
        return instance;
    }

    public static boolean isBound() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new MapZoomIconViewerAspect();

    }

    /**
     * Only the annotation class whose name hashes to the single case constant gets viewerSetting.
     * Every other class gets null, cast unchecked to T.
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
     * Mixin factory. The provider does not use target and answers purely from static state.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.mapicon.MapZoomIconViewer")
    AnnotationProvider getAnnotationHolder(final MapZoomIconViewer target) {
        return new AnnotationProvider() {
            public <T extends Annotation> T getAnnotation(Class<T> annotation) {
                return MapZoomIconViewerAspect.findAnnotation(annotation);
            }
        };
    }

    /**
     * Executes after every MapZoomIconViewer construction, so each instance registers its own two
     * receivers.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.mapicon.MapZoomIconViewer.new(..))")
    public void registerEvents(JoinPoint joinPoint) {
        // Both receivers below are bound to this same constructed object, taken from getThis.
        final MapZoomIconViewer viewer = (MapZoomIconViewer) joinPoint.getThis();

        ViewerEventReceiver viewerEventReceiver1 = new ViewerEventReceiver(((MapZoomIconViewer) joinPoint.getThis())) {
            // Casts the dispatched object to MapZoomIconViewer and forwards to
            // onPanelOrTrackChanged. Any other type throws ClassCastException.
            protected void doInvoke(Object t) {
                handle((MapZoomIconViewer) t);
            }

            protected void handle(MapZoomIconViewer t) {
                t.onPanelOrTrackChanged();
            }
        };
        // Covers three event ids: annotation-panel operation, navi track change and electron track
        // change. Unlike the zoom hook, it carries one ProcessWith.
        MethodHook methodHook1 = new MethodHook() {

            public Class<? extends Annotation> annotationType() {
                return MethodHook.class;
            }

            public int[] ids() {

                return new int[]{R.id.event_map_annotation_panel_operation, R.id.event_navi_track_change, R.id.event_electron_track_change};
            }

            public ProcessWith[] processes() {
                // The single ProcessWith names PageProcess.START and lists no classes.
                return new ProcessWith[]{new ProcessWith() {

                    public Class<? extends Annotation> annotationType() {
                        return ProcessWith.class;
                    }

                    public PageProcess process() {
                        return PageProcess.START;
                    }

                    public Class[] classes() {
                        return new Class[0];
                    }
                }};
            }

            public int priority() {

                return 0;
            }
        };
        // The panel/track pair is stored before the zoom pair. Both have priority 0.
        eventManager.storeMonitorEvent(viewerEventReceiver1, methodHook1);

        ViewerEventReceiver viewerEventReceiver2 = new ViewerEventReceiver(((MapZoomIconViewer) joinPoint.getThis())) {
            // Forwards the dispatched viewer to onMapZoomChanged, after casting it the same way as
            // the first receiver.
            protected void doInvoke(Object t) {
                handle((MapZoomIconViewer) t);
            }

            protected void handle(MapZoomIconViewer t) {
                t.onMapZoomChanged();
            }
        };
        // Listens only to the map zoom change id, with no page processes.
        MethodHook methodHook2 = new MethodHook() {

            public Class<? extends Annotation> annotationType() {
                return MethodHook.class;
            }

            public int[] ids() {

                return new int[]{R.id.event_map_zoom_change};
            }

            public ProcessWith[] processes() {
                return new ProcessWith[0];
            }

            public int priority() {

                return 0;
            }
        };
        // Second registration for the same viewer. Without it, zoom changes would not reach
        // onMapZoomChanged.
        eventManager.storeMonitorEvent(viewerEventReceiver2, methodHook2);
    }


}
