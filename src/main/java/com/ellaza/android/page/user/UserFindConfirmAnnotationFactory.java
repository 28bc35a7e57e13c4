package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserFindConfirmPage.
 */
public class UserFindConfirmAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserFindConfirmAnnotationFactory INSTANCE = new UserFindConfirmAnnotationFactory();

	public static UserFindConfirmAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
