package com.valmetec.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法处理钩子
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodHook {
	
	// 优先级
	public int priority() default 0;
	// 约束编号组
	public int[] ids() default {};
	// 处理组
	public ProcessWith[] processes() default {};
	
}
