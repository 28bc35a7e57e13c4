package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserAboutPage.
 */
public class UserAboutPageAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserAboutPageAnnotationFactory INSTANCE = new UserAboutPageAnnotationFactory();

	public static UserAboutPageAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
