package com.ellaza.android.page;

import android.app.Activity;

import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.viewer.TMCSurverViewer;
import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

/** The city traffic overview; a city chosen on SelectCityPage comes back as TMCSurverPageData. */
public class TMCSurverPage extends MainContainerPage implements AnnotationProvider {
	public static final int SELECT_CITY = 1000;
	private AnnotationProvider annotationProvider;

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> cls) {
		if (annotationProvider == null) {
			annotationProvider = TMCSurverPageAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	@Override
	public TMCSurverPageData getPageData() {
		return (TMCSurverPageData) super.getPageData();
	}

	@Override
	public void onPageResult(int requestCode, int resultCode, PageData params) {
		super.onPageResult(requestCode, resultCode, params);
		if (requestCode == SELECT_CITY && resultCode == Activity.RESULT_OK && params instanceof TMCSurverPageData) {
			getPageData().setCity(((TMCSurverPageData) params).getCity());
			((TMCSurverViewer) getViewer()).loadBoard();
		}
	}

	public static class TMCSurverPageData extends PageData {
		private static final String cityKey = "tmc_city";

		public void setCity(PoiCity city) {
			getBundle().putSerializable(cityKey, city);
		}

		public PoiCity getCity() {
			return (PoiCity) getBundle().getSerializable(cityKey);
		}
	}
}
