package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserCashPage.
 */
public class UserCashAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserCashAnnotationFactory INSTANCE = new UserCashAnnotationFactory();

	public static UserCashAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
