/*
 * Search page bound to MapPoisViewer; its annotation lookups go lazily through MapPoisPageAspect,
 * and its page data is the nested MapPoisPageData. That data class keeps the POI list and the
 * selectable flag in fields but the selected index in the base bundle. Its setters for index and
 * list call partChange with a bit flag naming the changed part.
 */
package com.ellaza.android.page.map;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.mappoi.MapPoisViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(value = MapPoisViewer.class, flag = BasePage.FLAG_SINGLE_TOP, through = true,
		transparent = true)
public class MapPoisPage extends AbsSearchPage implements AnnotationProvider {

	private AnnotationProvider annotationMixin;

	@Override
	public <A extends Annotation> A getAnnotation(Class<A> type) {
		if (annotationMixin == null) {
			// Created once on the first call, then reused for later lookups.
			annotationMixin = MapPoisPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(type);
	}

	/**
	 * 获取页面传参数据对象。
	 * 
	 * @return 页面传参数据对象。
	 */
	@Override
	public MapPoisPageData getPageData() {
		// The cast fails with ClassCastException if the page was given data of another type.
		return (MapPoisPageData) super.getPageData();
	}

	public static class MapPoisPageData extends SearchPageData {

		/**
		 * Distinct bits, so the two parts can be told apart.
		 */
		public static final int PART_SELECTED_INDEX = 0x1;
		public static final int PART_POIS = 0x2;

		/**
		 * 是否可选中POI
		 */
		private boolean selectable;

		public boolean isSelectable() {
			return selectable;
		}

		public void setSelectable(boolean selectable) {
			this.selectable = selectable;
		}

		/**
		 * 选中POI的下标
		 */
		public int getSelectedIndex() {
			return getBundle().getInt("selectedIndex");
		}

		public void setSelectedIndex(int selectedIndex) {
			// Unlike selectable and pois, the index lives in the bundle under the key
			// "selectedIndex".
			getBundle().putInt("selectedIndex", selectedIndex);
			partChange(PART_SELECTED_INDEX);
		}

		/**
		 * Pois
		 */
		private ArrayList<Poi> pois;

		public ArrayList<Poi> getPois() {
			return pois;
		}

		public void setPois(ArrayList<Poi> pois) {
			// Keeps the caller's list itself, without copying it.
			this.pois = pois;
			partChange(PART_POIS);
		}

	}

}
