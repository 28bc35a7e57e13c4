/*
 * Declares the AR navigation centre page, shown in sensor landscape by ArNaviCenterViewer;
 * annotation lookups go through a mixin from ArNaviCenterPageAspect that returns its fixed
 * PageSetting or null.
 */
package com.ellaza.android.page.ar;

import android.content.pm.ActivityInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.navicenter.ArNaviCenterViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

/**
 * AR导航中心
 */
@PageSetting(value = ArNaviCenterViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
public class ArNaviCenterPage extends MainContainerPage implements AnnotationMixin {
    private AnnotationMixin annotationMixin;

    // The mixin is created on first use and supplies this page's PageSetting.
    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationMixin == null) {
            // Throws NoAspectBoundException, with the cause kept when the aspect class loaded, if
            // the aspect instance was never created.
            annotationMixin = ArNaviCenterPageAspect.getInstance().createMixin(this);
        }
        return annotationMixin.getAnnotation(cls);
    }
}
