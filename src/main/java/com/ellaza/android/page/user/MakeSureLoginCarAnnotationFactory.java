package com.ellaza.android.page.user;

/**
 * Annotation mixin of the page MakeSureLoginCarPage.
 */
public class MakeSureLoginCarAnnotationFactory extends UserPageAnnotationFactory {
	private static final MakeSureLoginCarAnnotationFactory INSTANCE = new MakeSureLoginCarAnnotationFactory();

	public static MakeSureLoginCarAnnotationFactory aspectOf() {
		return INSTANCE;
	}
}
