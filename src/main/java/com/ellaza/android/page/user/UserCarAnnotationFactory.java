package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserCarPage.
 */
public class UserCarAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserCarAnnotationFactory INSTANCE = new UserCarAnnotationFactory();

	public static UserCarAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
