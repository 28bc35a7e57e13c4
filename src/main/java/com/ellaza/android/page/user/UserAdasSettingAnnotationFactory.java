package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserAdasSettingPage.
 */
public class UserAdasSettingAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserAdasSettingAnnotationFactory INSTANCE = new UserAdasSettingAnnotationFactory();

	public static UserAdasSettingAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
