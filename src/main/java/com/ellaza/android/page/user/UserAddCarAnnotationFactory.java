package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserAddCarPage.
 */
public class UserAddCarAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserAddCarAnnotationFactory INSTANCE = new UserAddCarAnnotationFactory();

	public static UserAddCarAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
