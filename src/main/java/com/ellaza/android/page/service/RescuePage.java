/*
 * Declares the portrait, phone-only page that shows RescueViewer. Its annotation queries are
 * served by a mixin from RescuePageAspect.
 */
package com.ellaza.android.page.service;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.service.RescueViewer;

import java.lang.annotation.Annotation;

@PageSetting(value = RescueViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = Scene.PHONE)
public class RescuePage extends MainContainerPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationMixin == null) {
			// Lazily created on the first query and kept for later ones. Failure of the aspect's
			// static setup shows up here as NoAspectBoundException.
			annotationMixin = RescuePageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annoClass);
	}
}
