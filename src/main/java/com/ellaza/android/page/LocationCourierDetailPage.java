package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.query.bean.Poi;

import java.lang.annotation.Annotation;

/**
 * The details of a location handed to the app (a shared or current position): where it is, how
 * far, and what to do with it (LocationCourierDetailViewer).
 */
public class LocationCourierDetailPage extends MainContainerPage implements AnnotationProvider {
	public static class LocationCourierDetailPageData extends PageData {
		public Poi getPoi() {
			return (Poi) getBundle().getSerializable("poi");
		}

		public void setPoi(Poi poi) {
			getBundle().putSerializable("poi", poi);
			change();
		}
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annoType) {
		return LocationCourierDetailPageAspect.findAnnotation(annoType);
	}

	@Override
	public LocationCourierDetailPageData getPageData() {
		return (LocationCourierDetailPageData) super.getPageData();
	}
}
