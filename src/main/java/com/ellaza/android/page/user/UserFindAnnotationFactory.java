package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserFindPage.
 */
public class UserFindAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserFindAnnotationFactory INSTANCE = new UserFindAnnotationFactory();

	public static UserFindAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
