package com.ellaza.android.viewer.navicenter;

import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.route.ViewerInjectAspect;
import com.valmetec.android.anno.AnnotationProvider;

/**
 * Injects the navigation viewers as ViewerInjectAspect does.
 */
public class Injector {
    private static final Injector INSTANCE = new Injector();

    public static Injector getInstance() {
        return INSTANCE;
    }

    /** Asked for once, while the viewer is built: its sub-viewers and event hooks come with it. */
    public AnnotationProvider createAnnotationProvider(BaseViewer viewer) {
        ViewerInjectAspect.createSubViewers(viewer);
        ViewerInjectAspect.registerHooks(viewer);
        return ViewerInjectAspect.aspectOf().createAnnotationProvider(viewer);
    }

    public InjectViewListener createInjectViewListener(BaseViewer viewer) {
        return ViewerInjectAspect.aspectOf().createInjectViewListener(viewer);
    }
}
