package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;

/** SearchDetailViewer's annotations and view injection (the fields' own annotations, see AnnotationInjector). */
public class SearchDetailViewerAspect {
	private static final SearchDetailViewerAspect INSTANCE = new SearchDetailViewerAspect();

	public static SearchDetailViewerAspect getInstance() {
		return INSTANCE;
	}

	public AnnotationProvider createAnnotationHolder(SearchDetailViewer viewer) {
		return AnnotationInjector.getInstance().createAnnotationProvider(viewer);
	}

	public InjectViewListener createViewInjector(SearchDetailViewer viewer) {
		return AnnotationInjector.getInstance().createViewInjector(viewer);
	}
}
