package com.ellaza.android.mapbarmap.core.util;

import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads a page's or viewer's settings: from its AnnotationProvider (the aspect's mixin) when it has one, else from
 * the class's own annotations.
 */
public class AnnotationUtils {
	/** Names of the classes that hold a class's settings in place of its annotations. */
	private static final String[] HOLDERS = { "Aspect", "Annotations", "Injector" };

	public static <T extends Annotation> T getAnnotation(Object target, Class<T> annoType) {
		if (target == null) {
			return null;
		}
		if (target instanceof AnnotationProvider) {
			T t = ((AnnotationProvider) target).getAnnotation(annoType);
			if (t != null) {
				return t;
			}
		}
		return getAnnotation(target.getClass(), annoType);
	}

	/** Without an instance: the class's annotation, else what its aspect's static finder gives, up the superclasses. */
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T getAnnotation(Class<?> clazz, Class<T> annoType) {
		T t = clazz.getAnnotation(annoType);
		for (Class<?> c = clazz; t == null && c != null && c != Object.class; c = c.getSuperclass()) {
			for (String holder : HOLDERS) {
				Class<?> h;
				try {
					h = Class.forName(c.getName() + holder, true, c.getClassLoader());
				} catch (Throwable e) {
					continue;
				}
				// the holder's static finder: findAnnotation, findSetting, getViewerSetting ...
				for (Method m : h.getMethods()) {
					if (Modifier.isStatic(m.getModifiers()) && Annotation.class.isAssignableFrom(m.getReturnType())
							&& m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Class.class) {
						try {
							t = (T) m.invoke(null, annoType);
						} catch (Exception e) {
							continue;
						}
						if (t != null) {
							return t;
						}
					}
				}
			}
		}
		return t;
	}
}
