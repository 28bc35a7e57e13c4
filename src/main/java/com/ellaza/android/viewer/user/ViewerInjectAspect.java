package com.ellaza.android.viewer.user;

import android.view.View;

import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;

import org.aspectj.lang.JoinPoint;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Injection for a viewer's annotated fields, read from the fields themselves: after
 * construction each null @FieldRange sub-viewer is created; injectView sets each @FieldValue view
 * from the content view; injectViewToSubViewer binds each @FieldRange sub-viewer that names a view
 * (min) to that view; the viewer's @MethodHook methods are registered for their events. The viewer's
 * own class annotations answer getAnnotation.
 */
public class ViewerInjectAspect {
	private static final ViewerInjectAspect INSTANCE = new ViewerInjectAspect();

	public static ViewerInjectAspect aspectOf() {
		return INSTANCE;
	}

	private static Iterable<Field> fields(Object target) {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Class<?> c = target.getClass(); c != null && c != BaseViewer.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(FieldRange.class) || f.isAnnotationPresent(FieldValue.class)) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	public void afterInitialization(JoinPoint joinPoint) {
		Object viewer = joinPoint.getThis();
		try {
			for (Field f : fields(viewer)) {
				if (f.isAnnotationPresent(FieldRange.class) && f.get(viewer) == null
						&& BaseViewer.class.isAssignableFrom(f.getType())) {
					f.set(viewer, f.getType().newInstance());
				}
			}
			// its @MethodHook methods run when their events are sent
			com.ellaza.android.viewer.route.ViewerInjectAspect.registerHooks((BaseViewer) viewer);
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

	public InjectViewListener createInjectViewListener(final BaseViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				try {
					for (Field f : fields(viewer)) {
						FieldValue v = f.getAnnotation(FieldValue.class);
						if (v != null) {
							f.set(viewer, finder.findViewById(v.value(), 0));
						}
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				try {
					for (Field f : fields(viewer)) {
						FieldRange r = f.getAnnotation(FieldRange.class);
						Object sub = f.get(viewer);
						if (r != null && r.min() != 0 && sub instanceof BaseViewer) {
							View view = finder.findViewById(r.min(), 0);
							if (view != null) {
								((BaseViewer) sub).useByAssignment(viewer, view);
							}
						}
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}
}
