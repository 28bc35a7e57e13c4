package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserBindPage.
 */
public class UserBindAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserBindAnnotationFactory INSTANCE = new UserBindAnnotationFactory();

	public static UserBindAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
