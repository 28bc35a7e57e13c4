package com.ellaza.android.mapbarmap.core.inject.anno;

import com.valmetec.android.anno.MetaAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Title: 视图层设置
 * </p>
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE}) // 只能标注在类定义上
@MetaAnnotation
public @interface ViewerSetting {
	
	/**
	 * 对应的layout id
	 * @see {@link #layouts()}
	 */
	int[] layoutIds() default {};

	/**
	 * 对应的layout 及其class
	 */
	Layout[] layouts() default {};
	
	/**
	 * 对应的layout 及其class
	 */
	@SuppressWarnings("rawtypes")
	Class[] layoutClasses() default {};

	/**
	 * 标识
	 */
	int flag() default 0;
	
	/**
	 * 缓存
	 */
	int cacheData() default 0;
	
}
