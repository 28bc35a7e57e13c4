package com.ellaza.android.page;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.page.search.AbsSearchPage;

import java.lang.annotation.Annotation;

/**
 * Picks a point on the map (MapLocationViewer): the picked place comes back to the caller as the
 * page data's returned POI. Its settings come from MapLocationPageAspect.
 */
public class MapLocationPage extends AbsSearchPage implements AnnotationProvider {
	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annoType) {
		return MapLocationPageAspect.findAnnotation(annoType);
	}
}
