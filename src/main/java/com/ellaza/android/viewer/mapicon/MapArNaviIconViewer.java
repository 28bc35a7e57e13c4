/*
 * Map icon viewer with the AR navigation drawable and view id. Its annotation lookups go through a
 * provider from MapArNaviIconViewerAspect, and appear additionally checks for a layout change.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

public class MapArNaviIconViewer extends MapIconViewer {

    @Override
    public Annotation getAnnotation(Class annoType) {

        // Created lazily on the first lookup and reused for all later ones.
        if (annotationProvider == null) {
            annotationProvider = MapArNaviIconViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    private AnnotationProvider annotationProvider;

    @Override
    public int getViewId() {
        return R.id.id_map_icon_ar_navi;
    }

    @Override
    public void appear() {
        // isLayoutChange is consulted only after the base appear has completed.
        super.appear();
        if (isLayoutChange()) {
            handleLayoutChange();
        }
    }

    private void handleLayoutChange() {
    }

    @Override
    protected Drawable getIconDrawable() {
        if (isNotPortrait()) {
            return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_ar_navi);
        }

        return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_ar_navi);
    }
}
