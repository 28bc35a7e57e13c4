package com.ellaza.android.mapbarmap.core.inject.anno;

import com.valmetec.android.anno.MetaAnnotation;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Title: 页面的几个属性
 * </p>
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE}) // 只能标注在类定义上
@MetaAnnotation
public @interface PageSetting {

	/**
	 * 对应的Vierwer的Class对象
	 */
	Class<? extends BaseViewer> value();
	
	/**
	 * 是否记录在历史记录中
	 */
	boolean toHistory() default true;

	/**
	 * 方向
	 */
	int orientation() default -1900;

	/**
	 * 标识
	 */
	int flag() default 0;
	
	/**
	 * 支持的Tag
	 */
	int[] tags() default {};
	
	/**
	 * 设置页面是否穿透
	 */
	boolean through() default false;
	
	/**
	 * 页面是否透明
	 */
	boolean transparent() default false;
	
	
}
