/*
 * Viewer for the current-city switch row; it does nothing when it appears, and its layout settings
 * come from CurrentCityViewerAspect.
 */
package com.ellaza.android.viewer.search.recycleview;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

/**
 * 搜索结果中的当前城市切换项
 */
@ViewerSetting(layouts = {
		@Layout(layoutId = R.layout.item_search_result, name = "layout_portrait"),
		@Layout(name = "layout_landscape", useView = "layout_portrait") })
public class CurrentCityViewer extends BaseViewer2 implements AnnotationProvider {

	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		// The provider is created once from the aspect singleton, which throws
		// NoAspectBoundException if it failed to initialize.
		if (annotationProvider == null) {
			annotationProvider = CurrentCityViewerAspect.getInstance().createViewerAnnotation(this);
		}
		return annotationProvider.getAnnotation(clz);
	}

	@Override
	public void appear() {
	}

}
