/*
 * Declares the portrait, phone-only page that shows LastMileMessageViewer. It answers annotation
 * lookups through a mixin from LastMileMessagePageAspect rather than by reading its own
 * annotations.
 */
package com.ellaza.android.page.send2car;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.send2car.LastMileMessageViewer;

import java.lang.annotation.Annotation;

@PageSetting(value = LastMileMessageViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = { Scene.PHONE })
public class LastMileMessagePage extends MainContainerPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		// The mixin is built on the first lookup and cached in the field. If the aspect failed to
		// initialise, aspectOf throws NoAspectBoundException, and the exception reaches the
		// caller.
		if (annotationMixin == null) {
			annotationMixin = LastMileMessagePageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annoClass);
	}
}
