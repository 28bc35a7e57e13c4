package com.ellaza.android.viewer.routebrowse;

import com.ellaza.android.page.MainContainerPage;
import com.valmetec.android.anno.AnnotationProvider;
import java.lang.annotation.Annotation;

/**
 * A page that shows the selected route's sections alone.
 */
public class RouteBottomItemDetailPage extends MainContainerPage implements AnnotationProvider {
    private AnnotationProvider annotationProvider;

    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationProvider == null) {
            annotationProvider = RouteBottomItemDetailPageAspect.aspectOf().getAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }
}
