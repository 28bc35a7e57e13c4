package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserInfoModifyPasswordPage.
 */
public class UserInfoModifyPasswordAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserInfoModifyPasswordAnnotationFactory INSTANCE = new UserInfoModifyPasswordAnnotationFactory();

	public static UserInfoModifyPasswordAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
