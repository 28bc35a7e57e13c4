package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserCenterPage.
 */
public class UserCenterAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserCenterAnnotationFactory INSTANCE = new UserCenterAnnotationFactory();

	public static UserCenterAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
