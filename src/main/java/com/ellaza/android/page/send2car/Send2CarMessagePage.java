/*
 * Declares the page that shows Send2CarMessageViewer. Annotation lookups go through a mixin from
 * Send2CarMessagePageAspect, which is created on first use and cached.
 */
package com.ellaza.android.page.send2car;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.send2car.Send2CarMessageViewer;

import java.lang.annotation.Annotation;

@PageSetting(Send2CarMessageViewer.class)
public class Send2CarMessagePage extends MainContainerPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationMixin == null) {
			// aspectOf throws NoAspectBoundException when the aspect could not be created, and
			// that exception surfaces from getAnnotation.
			annotationMixin = Send2CarMessagePageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annoClass);
	}
}
