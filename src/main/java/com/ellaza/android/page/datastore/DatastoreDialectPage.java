/*
 * Declares the datastore dialect page, shown by DatastoreDialectViewer; getAnnotation takes a
 * mixin from DatastoreDialectPageAspect and returns that aspect's fixed PageSetting, or null for
 * any other annotation class.
 */
package com.ellaza.android.page.datastore;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.datastore.DatastoreDialectViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

@PageSetting(DatastoreDialectViewer.class)
public class DatastoreDialectPage extends MainContainerPage implements AnnotationMixin {
    private AnnotationMixin annotationMixin;

    // The mixin is created on first use and supplies this page's PageSetting.
    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationMixin == null) {
            // Throws NoAspectBoundException if the aspect instance failed to be created.
            annotationMixin = DatastoreDialectPageAspect.getInstance().createMixin(this);
        }
        return annotationMixin.getAnnotation(cls);
    }
}
