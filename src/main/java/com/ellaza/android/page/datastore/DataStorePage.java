/*
 * Declares the data store page, shown by DataStoreViewer with BasePage.FLAG_SINGLE_TOP; annotation
 * lookups go through a mixin from DataStorePageAspect, whose PageSetting also returns that flag.
 */
package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore.DataStoreViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(value = DataStoreViewer.class, flag = BasePage.FLAG_SINGLE_TOP)
public class DataStorePage extends MainContainerPage implements AnnotationMixin {
    private AnnotationMixin annotationMixin;

    // The mixin is created on first use and supplies this page's PageSetting.
    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationMixin == null) {
            annotationMixin = DataStorePageAspect.getInstance().createMixin(this);
        }
        // Returns null for any annotation class whose name hash differs from the one the aspect's
        // findAnnotation matches.
        return annotationMixin.getAnnotation(cls);
    }
}
