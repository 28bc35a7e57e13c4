/*
 * Eye icon variant that keeps its parent's behaviour but uses its own view id. It starts visible,
 * because 0 is View.VISIBLE. Its settings come from TopReal3dEyeIconViewerAspect on first lookup.
 */
package com.ellaza.android.viewer.mapicon;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

public class TopReal3dEyeIconViewer extends TopEyeIconViewer {
    
    private AnnotationProvider annotationHolder;

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        // Fetched lazily on first use. A failed aspect initialization surfaces here as
        // NoAspectBoundException.
        if (annotationHolder == null) {
            annotationHolder = TopReal3dEyeIconViewerAspect.getInstance().getAnnotationHolder(this);
        }
        return annotationHolder.getAnnotation(annotationClass);
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_top_mjo_electron_eye;
    }
    
    @Override
    protected int getInitialVisibility() {
        return 0;
    }

}
