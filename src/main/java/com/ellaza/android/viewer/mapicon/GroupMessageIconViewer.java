package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

/** The group messages button during group navigation. */
public class GroupMessageIconViewer extends MapIconViewer {
	private static final int VIEW_ID = View.generateViewId();
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class annoType) {
		if (annotationProvider == null) {
			annotationProvider = GroupMessageIconViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(annoType);
	}

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	@Override
	protected Drawable getIconDrawable() {
		return dot(0xFFFB8C00);
	}
}
