/*
 * Provides WebViewViewer's viewer setting through a single aspect instance created when the class
 * loads. The instance is handed out by getInstance. Its mixin factory builds providers that answer
 * lookups from a fixed setting declaring FrameLayout as the layout class and no layout ids. Unlike
 * the other viewer aspects, it supplies no constructor advice and no view binding.
 */
package com.ellaza.android.viewer.service;

import android.widget.FrameLayout;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WebViewViewerAspect {
	
    public static WebViewViewerAspect instance = null;
    /**
     * Declares no layout resources, only FrameLayout as the layout class, and zero for cacheData
     * and flag; all WebViewViewer instances share it.
     */
    public static final  ViewerSetting setting  = new ViewerSetting() {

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
            return new Class[]{FrameLayout.class};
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
     * Throws NoAspectBoundException carrying initError if creation failed during class loading.
     */
    public static WebViewViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.service.WebViewViewerAspect",
                    initError);
        }
        return instance;
    }

    private static Throwable initError;

    static {
        // Creation failures are stored instead of thrown, so loading the class succeeds and
        // getInstance reports the cause later.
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
        instance = new WebViewViewerAspect();
    }
    
    public static <T extends Annotation> T findAnnotation(Class<T> annotation) {
        // Only one name-hash value maps to setting; every other requested type gets null.
        switch(annotation.getName().hashCode()){
        case -1698572814:
            return (T) setting;
        default:
            break;
        }
        return null;
    }

    /**
     * Each provider ignores the viewer and reads the shared setting through findAnnotation.
     */
    @DeclareMixin("com.ellaza.android.viewer.service.WebViewViewer")
    AnnotationProvider createAnnotationSource(WebViewViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotation) {
                return findAnnotation(annotation);
            }
        };
    }



}
