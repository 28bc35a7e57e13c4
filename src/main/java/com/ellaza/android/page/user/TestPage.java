/*
 * Declares a page shown through TestPageViewer that answers annotation lookups through a provider
 * built on first use and kept for later calls.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.TestPageViewer;

import java.lang.annotation.Annotation;

@PageSetting(TestPageViewer.class)
public class TestPage extends MainContainerPage implements AnnotationProvider {
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		// Null only before the first lookup.
		if (annotationProvider == null) {
			annotationProvider = TestPageAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clz);
	}
}
