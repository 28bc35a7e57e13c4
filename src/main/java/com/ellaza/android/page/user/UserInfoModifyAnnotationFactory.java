package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserInfoModifyPage.
 */
public class UserInfoModifyAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserInfoModifyAnnotationFactory INSTANCE = new UserInfoModifyAnnotationFactory();

	public static UserInfoModifyAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
