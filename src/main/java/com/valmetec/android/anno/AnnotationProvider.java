package com.valmetec.android.anno;

import java.lang.annotation.Annotation;

/**
 * I: 标注提供者
 */
public interface AnnotationProvider {

	/**
	 * 获取标注
	 * @param clazz : 标注类型
	 * @return T ：标注对象
	 */
	public <T extends Annotation> T getAnnotation(Class<T> clazz);
}
