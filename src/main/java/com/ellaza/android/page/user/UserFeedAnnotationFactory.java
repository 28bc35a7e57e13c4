package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page UserFeedPage.
 */
public class UserFeedAnnotationFactory extends UserPageAnnotationFactory {
	private static final UserFeedAnnotationFactory INSTANCE = new UserFeedAnnotationFactory();

	public static UserFeedAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
