/*
 * Supplies WebViewer with its viewer setting, default sub-viewers and view binding through one
 * aspect instance created when the class loads. The annotation-provider mixin answers lookups from
 * a fixed setting listing two layout resources. initWebViewer, called from WebViewer's
 * constructor, creates any missing title or web sub-viewer. The inject listener binds the web view
 * parent frame and passes the title area view to the title viewer.
 */
package com.ellaza.android.viewer.service;

import android.widget.FrameLayout;

import com.valmetec.android.anno.AnnotationProvider;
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
 * WebViewer 的注入
 *
 */
@Aspect
public class WebViewerAspect {
    public static WebViewerAspect instance = null;
    /**
     * Lists the portrait and landscape layouts, with no layout classes or nested layouts and zero
     * for cacheData and flag; all WebViewer instances share it.
     */
    public static final  ViewerSetting setting  = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{R.layout.lay_web, R.layout.lay_land_web};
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
     * Throws NoAspectBoundException carrying initError if creating the instance failed while the
     * class loaded.
     */
    public static WebViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.service.WebViewerAspect",
                    initError);
        }
        return instance;
    }

    private static Throwable initError;

    static {
        // Catching every Throwable keeps class loading from failing; getInstance reports the
        // stored cause instead.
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
        instance = new WebViewerAspect();
    }
    
    public static <T extends Annotation> T findAnnotation(Class<T> annotation) {
        // Exactly one name-hash value returns setting; every other requested type gets null.
        switch(annotation.getName().hashCode()){
        case -1698572814:
            return (T) setting;
        default:
            break;
        }
        return null;
    }

    /**
     * Each provider ignores the viewer and delegates to findAnnotation, so all WebViewers share
     * one setting.
     */
    @DeclareMixin("com.ellaza.android.viewer.service.WebViewer")
    AnnotationProvider createAnnotationSource(WebViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotation) {
                return findAnnotation(annotation);
            }
        };
    }
    
    /**
     * Called from the finally block of WebViewer's constructor. Each sub-viewer is created only if
     * the field is still null, so instances assigned during construction are kept.
     */
    @org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.service.WebViewer.new(..))")
    public void initWebViewer(org.aspectj.lang.JoinPoint joinPoint) {
        WebViewer viewer = (WebViewer) joinPoint.getThis();

        if (viewer.titleViewer == null) {
			viewer.titleViewer = new TitleViewer();
        }
        if (viewer.webViewViewer == null) {
			viewer.webViewViewer = new WebViewViewer();
        }
    }
    
    @DeclareMixin("com.ellaza.android.viewer.service.WebViewer")
    InjectViewListener createInjectListener(final WebViewer viewer) {
        return new InjectViewListener() {

            @Override
            public void injectView() {
                // The finder searches the viewer's content view, which must exist by now. The cast
                // throws ClassCastException if the view under this id is not a FrameLayout.
                ViewFinder finder = new ViewFinder(viewer.getContentView());
                viewer.webViewParent = (FrameLayout) finder.findViewById(R.id.webview_parent,0);

            }

            @Override
            public void injectViewToSubViewer() {
                ViewFinder finder = new ViewFinder(viewer.getContentView());

                // When titleViewer is null, binding is skipped. Otherwise the title viewer gets
                // the view under this id, with the WebViewer as its owner.
                if (viewer.titleViewer != null) {
                    android.view.View view = finder.findViewById(R.id.title_user_disclaimer, 0);
                    viewer.titleViewer.useByAssignment(viewer, view);
                }
            }
        };
    }

}
