/*
 * Search page bound to MapSuggestPoiViewer that carries a single POI in its page data and gets its
 * annotation values through MapSuggestPoiPageAspect.
 */
package com.ellaza.android.page.map;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.mappoi.MapSuggestPoiViewer;

import java.lang.annotation.Annotation;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(value = MapSuggestPoiViewer.class, flag = BasePage.FLAG_SINGLE_TOP, through = true,
		transparent = true)
public class MapSuggestPoiPage extends AbsSearchPage implements AnnotationProvider {

	private AnnotationProvider annotationMixin;

	@Override
	public <A extends Annotation> A getAnnotation(Class<A> type) {
		if (annotationMixin == null) {
			// Made on the first lookup and cached; if the aspect failed to initialize, aspectOf
			// throws here.
			annotationMixin = MapSuggestPoiPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(type);
	}

	/**
	 * 获取页面传参数据对象。
	 * 
	 * @return 页面传参数据对象。
	 */
	@Override
	public MapSuggestPoiPageData getPageData() {
		// Assumes the page was opened with MapSuggestPoiPageData; any other data type fails the
		// cast.
		return (MapSuggestPoiPageData) super.getPageData();
	}

	public static class MapSuggestPoiPageData extends SearchPageData {

		/**
		 * Stored by reference as given, and null until setPoi is called.
		 */
		private Poi poi;

		public void setPoi(Poi poi) {
			this.poi = poi;
		}

		public Poi getPoi() {
			return poi;
		}

	}

}
