/*
 * Declares the data download page, shown by DownloadDataViewer; getAnnotation forwards to a mixin
 * from DownloadDataPageAspect whose findAnnotation returns a fixed PageSetting.
 */
package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.download.DownloadDataViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

@PageSetting(DownloadDataViewer.class)
public class DownloadDataPage extends MainContainerPage implements AnnotationMixin {
    private AnnotationMixin annotationMixin;

    // The mixin is created on first use and supplies this page's PageSetting.
    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationMixin == null) {
            annotationMixin = DownloadDataPageAspect.getInstance().createMixin(this);
        }
        // Answers null for any annotation class whose name hash differs from the one the aspect's
        // findAnnotation matches.
        return annotationMixin.getAnnotation(cls);
    }
}
