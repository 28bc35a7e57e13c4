/*
 * Map icon viewer whose annotation lookups go through a provider from MapActivityIconViewerAspect.
 * Whether its content view is shown, and whether the helper is refreshed, depend on the screen
 * being in portrait. appear and onClick only pass through to the base class.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

public class MapActivityIconViewer extends MapIconViewer {

    @Override
    public Annotation getAnnotation(Class annoType) {

        // Created on the first lookup and cached for later ones. If the aspect failed to load,
        // getInstance throws NoAspectBoundException here.
        if (annotationProvider == null) {
            annotationProvider = MapActivityIconViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    private AnnotationProvider annotationProvider;

    @Override
    protected Drawable getIconDrawable() {


        if (isNotPortrait()) {
            return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_activity);
        }

        return ContextCompat.getDrawable(getContext(), R.drawable.icon_map_activity);
    }

    @Override
    public void appear() {
        super.appear();
    }

    public void refreshVisibility() {
        // In portrait the view is shown; otherwise it is set to GONE, so it also takes no layout
        // space.
        if ( ! isNotPortrait()) {
            getContentView().setVisibility(View.VISIBLE);
        } else {
            getContentView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void prepareView() {
        // The helper is refreshed only in portrait, matching the visibility rule in
        // refreshVisibility.
        if ( ! isNotPortrait()) {
            MapActivityHelper.refresh();
        }
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
