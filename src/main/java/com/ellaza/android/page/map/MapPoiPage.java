/*
 * Page that inherits MapPoisPage's data handling but answers annotation lookups from
 * MapPoiPageAspect instead of its parent's aspect.
 */
package com.ellaza.android.page.map;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.mappoi.MapPoisViewer;

import java.lang.annotation.Annotation;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(value = MapPoisViewer.class, flag = BasePage.FLAG_SINGLE_TOP, through = true,
		transparent = true)
public class MapPoiPage extends MapPoisPage {

	private AnnotationProvider annotationMixin;

	@Override
	public <A extends Annotation> A getAnnotation(Class<A> type) {
		// Built lazily on the first lookup and reused afterwards; aspectOf throws here if that
		// aspect failed to initialize.
		if (annotationMixin == null) {
			annotationMixin = MapPoiPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(type);
	}
}
