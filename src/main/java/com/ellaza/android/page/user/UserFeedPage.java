/*
 * Declares a page shown through UserFeedViewer with toHistory set to false in its page setting;
 * annotation lookups go to a provider built on first use.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserFeedViewer;

import java.lang.annotation.Annotation;

@PageSetting(value = UserFeedViewer.class,  toHistory = false)
public class UserFeedPage extends MainContainerPage implements AnnotationProvider {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		// Created once and reused on every later lookup.
		if (annotationProvider == null) {
			annotationProvider = UserFeedAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clz);
	}
}
