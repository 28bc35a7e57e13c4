/*
 * Supplies ServiceViewer with its viewer setting, a default title sub-viewer and view binding. One
 * aspect instance is created when the class loads, and getInstance hands it out. The
 * annotation-provider mixin answers every lookup from the fixed setting object. The
 * after-constructor advice fills in a missing titleViewer. The inject listener binds the web view
 * manager from the content view and then passes the top view to the title viewer.
 */
package com.ellaza.android.viewer.service;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * ServiceViewer 的注入
 *
 */
@Aspect
public class ServiceViewerAspect {
    public static ServiceViewerAspect instance = null;
    /**
     * A ViewerSetting implemented in code, declaring one layout resource, no layout classes or
     * nested layouts, and zero for cacheData and flag; all ServiceViewer instances share it.
     */
    public static final  ViewerSetting setting  = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_service};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{};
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

    private static final BasicManager   basicManager   = BasicManager.getInstance();
    private static final EventManager   eventManager   = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    
    /**
     * When the static initializer failed, this throws NoAspectBoundException carrying initError,
     * so the caller sees the original cause instead of a null instance.
     */
    public static ServiceViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.service.ServiceViewerAspect",
                    initError);
        }
        return instance;
    }

    private static Throwable initError;

    static {
        // Any Throwable is caught so that loading the class never fails; the failure is kept in
        // initError for getInstance to report.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }
    
    private static void createInstance(){
        instance = new ServiceViewerAspect();
    }
    
    public static <T extends Annotation> T findAnnotation(Class<T> annotation) {
        // The lookup is keyed on the hash of the requested class's name. Exactly one hash value
        // yields setting, and every other annotation type returns null, so callers must handle
        // null.
        switch(annotation.getName().hashCode()){
        case -1698572814:
            return (T) setting;
        default:
            break;
        }
        return null;
    }

    /**
     * Each call returns a new provider that ignores the viewer argument and delegates to
     * findAnnotation, so every ServiceViewer sees the same setting.
     */
    @DeclareMixin("com.ellaza.android.viewer.service.ServiceViewer")
    AnnotationProvider createAnnotationSource(ServiceViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotation) {
                return findAnnotation(annotation);
            }
        };
    }
    
    /**
     * Runs after each ServiceViewer constructor completes. It creates a TitleViewer only when the
     * constructor left the field null, so a title viewer assigned during construction is kept.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.service.ServiceViewer.new(..))")
    public void initServiceViewer(org.aspectj.lang.JoinPoint joinPoint) {
        ServiceViewer viewer = (ServiceViewer) joinPoint.getThis();

        if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
        }
    }
    
    @DeclareMixin("com.ellaza.android.viewer.service.ServiceViewer")
    InjectViewListener createInjectListener(final ServiceViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // The finder searches the viewer's content view, so that view must already exist
                // when injectView runs. The cast throws ClassCastException if the view found under
                // this id is not a WebViewManager.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.webViewManager = (WebViewManager) finder.findViewById(R.id.service_webview,0);

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());

                // When titleViewer is null, binding is skipped. Otherwise the view under the top
                // id is handed to the title viewer, with this viewer as its owner.
                if (viewer.titleViewer != null) {
                    android.view.View view = finder.findViewById(R.id.service_top, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }

}
