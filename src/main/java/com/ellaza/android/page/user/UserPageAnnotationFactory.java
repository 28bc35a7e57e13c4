package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

/**
 * Base of the user pages' annotation factories: the mixin answers with the page class's own
 * annotations (its @PageSetting).
 */
public class UserPageAnnotationFactory {
	public AnnotationProvider createMixin(final Object page) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return page.getClass().getAnnotation(annoType);
			}
		};
	}
}
