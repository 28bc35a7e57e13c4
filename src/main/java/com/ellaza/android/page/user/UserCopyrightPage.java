/*
 * Declares a page shown through UserCopyrightViewer whose annotation lookups are passed to a
 * provider created on first demand and kept in a field.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.UserCopyrightViewer;

import java.lang.annotation.Annotation;

@PageSetting(UserCopyrightViewer.class)
public class UserCopyrightPage extends MainContainerPage implements AnnotationProvider {
	
	private AnnotationProvider annotationProvider;
	
	@Override
	public Annotation getAnnotation(Class clz) {
		// The factory runs only while the field is still null.
		if (annotationProvider == null) {
			annotationProvider = UserCopyrightAnnotationFactory.aspectOf().createMixin(this);
		}

		return annotationProvider.getAnnotation(clz);
	}

}
