package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.route.ViewerInjectAspect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Injection for the search viewers, read from their annotated fields: each null @FieldRange
 * sub-viewer is created, then the views and sub-viewers are bound as the route viewers' injection
 * binds them. The viewer's class annotations answer getAnnotation.
 */
public class AnnotationInjector {
	private static final AnnotationInjector INSTANCE = new AnnotationInjector();

	public static AnnotationInjector getInstance() {
		return INSTANCE;
	}

	private static List<Field> fields(Object viewer) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = viewer.getClass(); c != null && c != BaseViewer.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(FieldRange.class)) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	/** Creates the viewer's missing @FieldRange sub-viewers. */
	public void createSubViewers(Object viewer) {
		try {
			for (Field f : fields(viewer)) {
				if (f.isAnnotationPresent(FieldRange.class) && f.get(viewer) == null
						&& BaseViewer.class.isAssignableFrom(f.getType())) {
					f.set(viewer, f.getType().newInstance());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("sub-viewer of " + viewer, e);
		}
	}

	public AnnotationProvider createAnnotationProvider(final Object viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoType) {
				return viewer.getClass().getAnnotation(annoType);
			}
		};
	}

	public InjectViewListener createViewInjector(final BaseViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				createSubViewers(viewer);
				ViewerInjectAspect.injectFields(viewer);
			}

			@Override
			public void injectViewToSubViewer() {
				createSubViewers(viewer);
				ViewerInjectAspect.assignSubViewers(viewer);
			}
		};
	}
}
