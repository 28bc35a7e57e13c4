package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserCopyrightPage.
 */
public class UserCopyrightAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserCopyrightAnnotationFactory INSTANCE = new UserCopyrightAnnotationFactory();

	public static UserCopyrightAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
