package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page TestPage.
 */
public class TestPageAnnotationFactory extends UserPageAnnotationFactory {
	private static final TestPageAnnotationFactory INSTANCE = new TestPageAnnotationFactory();

	public static TestPageAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
