/*
 * Map icon viewer with the overview drawable and its own view id. Its class annotation lists two
 * BaseView layout classes, and MapArNaviChangeViewerAspect returns a setting with the same classes
 * through a provider made lazily on the first lookup.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

@ViewerSetting(
        layoutClasses = {BaseView.class, BaseView.class}
)
public class MapArNaviChangeViewer extends MapIconViewer {

    @Override
    public Annotation getAnnotation(Class annoType) {

        // Made once on the first lookup and reused afterwards. A failed aspect load surfaces here
        // as NoAspectBoundException.
        if (annotationProvider == null) {
            annotationProvider = MapArNaviChangeViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    private AnnotationProvider annotationProvider;

    @Override
    public int getViewId() {
        return R.id.id_map_icon_ar_navi_change_model;
    }

    @Override
    protected Drawable getIconDrawable() {


        if (isNotPortrait()) {
            return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_overview);
        }

        return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_overview);
    }
}
