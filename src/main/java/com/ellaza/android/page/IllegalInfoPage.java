package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

/** The violation hot spots; its settings come from IllegalInfoPageAspect. */
public class IllegalInfoPage extends MainContainerPage implements AnnotationProvider {
	private AnnotationProvider annotationProvider;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> cls) {
		if (annotationProvider == null) {
			annotationProvider = IllegalInfoPageAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}
}
