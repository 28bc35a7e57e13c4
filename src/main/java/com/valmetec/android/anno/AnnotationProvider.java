package com.valmetec.android.anno;

import java.lang.annotation.Annotation;

/** Gives a class's settings in place of its annotations (the aspects' mixins implement it). */
public interface AnnotationProvider {
	<T extends Annotation> T getAnnotation(Class<T> annoType);
}
