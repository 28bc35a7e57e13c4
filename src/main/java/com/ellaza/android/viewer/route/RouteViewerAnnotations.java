package com.ellaza.android.viewer.route;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.valmetec.android.anno.AnnotationProvider;

/**
 * The annotations of the route viewers.
 */
public class RouteViewerAnnotations {
    private static final RouteViewerAnnotations INSTANCE = new RouteViewerAnnotations();

    public static RouteViewerAnnotations getInstance() {
        return INSTANCE;
    }

    public AnnotationProvider getProvider(BaseViewer viewer) {
        return ViewerInjectAspect.aspectOf().createAnnotationProvider(viewer);
    }
}
