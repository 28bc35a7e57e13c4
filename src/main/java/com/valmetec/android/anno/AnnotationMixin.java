package com.valmetec.android.anno;

/** An AnnotationProvider under the name some aspects' mixins use. */
public interface AnnotationMixin extends AnnotationProvider {
}
