package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.controller.NaviStatusController;

import java.lang.annotation.Annotation;

/** The home page over the map: title, around, navi and my (IndexViewer). */
public class IndexPage extends MainContainerPage implements AnnotationProvider {

	private AnnotationProvider annotationProvider;

	/** The settings (viewer, flags) come from IndexPageAspect, built on first use. */
	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationProvider == null) {
			annotationProvider = IndexPageAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	/** Home is the bottom of the app: back here, when the viewer does not take it, exits (NaviStatusController.exitApp). */
	@Override
	public boolean onBackPressed() {
		if (!super.onBackPressed()) {
			NaviStatusController.InstanceHolder.INSTANCE.exitApp();
		}
		return true;
	}
}
