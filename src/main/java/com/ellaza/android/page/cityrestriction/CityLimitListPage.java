/*
 * Declares the city restriction list page, shown by CityLimitListViewer; its getAnnotation takes
 * the PageSetting from a mixin built by CityLimitListPageAspect, which returns that setting for
 * the one class-name hash it matches and null for any other.
 */
package com.ellaza.android.page.cityrestriction;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.cityrestriction.CityLimitListViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

@PageSetting(CityLimitListViewer.class)
public class CityLimitListPage extends MainContainerPage implements AnnotationMixin {
    private AnnotationMixin annotationMixin;

    // The mixin is created on first use and supplies this page's PageSetting.
    @Override
    public Annotation getAnnotation(Class cls) {
        if (annotationMixin == null) {
            // Throws NoAspectBoundException if the aspect failed to initialise.
            annotationMixin = CityLimitListPageAspect.getInstance().createMixin(this);
        }
        return annotationMixin.getAnnotation(cls);
    }
}
