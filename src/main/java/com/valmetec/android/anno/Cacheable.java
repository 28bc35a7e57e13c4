package com.valmetec.android.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可缓存
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Cacheable {
	
}
