/*
 * Declares the page that shows Send2CarViewer and carries a Poi to it in its page data. Annotation
 * lookups are answered by a mixin from Send2CarPageAspect, created on the first call and then
 * reused.
 */
package com.ellaza.android.page.send2car;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.send2car.Send2CarViewer;

import java.lang.annotation.Annotation;

@PageSetting(Send2CarViewer.class)
public class Send2CarPage extends MainContainerPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationMixin == null) {
			annotationMixin = Send2CarPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annoClass);
	}

	/**
	 * Holds a single Poi, which stays null until setPoi is called.
	 */
	public static class Send2CarPageData extends PageData {
		private Poi poi;
		
		public Poi getPoi() {
			return poi;
		}
		
		public void setPoi(Poi poi) {
			this.poi = poi;
		}
	}
	
	@Override
	public Send2CarPageData getPageData() {
		// The cast succeeds only when the base page holds a Send2CarPageData. Any other PageData
		// type throws ClassCastException here.
		return (Send2CarPageData) super.getPageData();
	}
}
