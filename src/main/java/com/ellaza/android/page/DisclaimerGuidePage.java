package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.AppExitHandler;

import java.lang.annotation.Annotation;

/** First-start guide: the terms in short with links to the full text, agree or decline. */
public class DisclaimerGuidePage extends MainContainerPage implements AnnotationProvider {

	private AnnotationProvider annotationProvider;

	/** The settings (viewer, flags) come from DisclaimerGuidePageAspect, built on first use. */
	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationProvider == null) {
			annotationProvider = DisclaimerGuidePageAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	/** Back on the guide declines the terms: the program exits. */
	@Override
	public boolean onBackPressed() {
		if (!super.onBackPressed()) {
			AppExitHandler.InstanceHolder.instance.exit();
		}
		return true;
	}
}
