package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;

import com.ellaza.android.mapbarmap.core.page.PageManager;

import java.lang.annotation.Annotation;

/** The full terms of service and privacy policy in a web view, with agree and decline. */
public class DisclaimerPage extends MainContainerPage implements AnnotationProvider {

	private AnnotationProvider annotationProvider;

	/** The settings (viewer, flags) come from DisclaimerPageAspect, built on first use. */
	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationProvider == null) {
			annotationProvider = DisclaimerPageAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	/**
	 * Neither page is kept in history, so a plain back would leave no page at all: back here
	 * shows the guide again instead.
	 */
	@Override
	public boolean onBackPressed() {
		if (!super.onBackPressed()) {
			PageManager.go(new DisclaimerGuidePage());
		}
		return true;
	}
}
