package com.ellaza.android.viewer.routebrowse;

import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.route.ViewerInjectAspect;
import com.valmetec.android.anno.AnnotationProvider;
import org.aspectj.lang.JoinPoint;

/**
 * Injects the route browse viewers as ViewerInjectAspect does.
 */
public class ViewInjector {
    private static final ViewInjector INSTANCE = new ViewInjector();

    public static ViewInjector aspectOf() {
        return INSTANCE;
    }

    public AnnotationProvider getAnnotationProvider(BaseViewer viewer) {
        return ViewerInjectAspect.aspectOf().createAnnotationProvider(viewer);
    }

    public InjectViewListener getInjectViewListener(BaseViewer viewer) {
        return ViewerInjectAspect.aspectOf().createInjectViewListener(viewer);
    }

    public void afterInitialization(JoinPoint joinPoint) {
        ViewerInjectAspect.aspectOf().afterInitialization(joinPoint);
    }
}
