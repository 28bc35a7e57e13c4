package com.ellaza.android.mapbarmap.core.inject.anno;

import android.view.View;
import android.view.ViewStub;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** One layout of a viewer: its name (LayoutName), resource or view class, and which layout's view it reuses. */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Layout {
	/** LayoutName.LAYOUT_PORTRAIT, LAYOUT_LANDSCAPE or LAYOUT_SQUARE. */
	String name();

	int layoutId() default 0;

	/** The view to create when layoutId is 0. */
	Class<? extends View> contentViewClass() default ViewStub.class;

	/** LayoutName.LAYOUT_SELF, or the name of the layout whose content view this one reuses. */
	String useView() default "layout_self";

	boolean cacheLayout() default true;
}
