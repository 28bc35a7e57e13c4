package com.ellaza.android.query.bean.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a request field sent as the URL query parameter {@link #name()}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QueryParam {
	String name();

	/** The value is URL-encoded (UTF-8) when the URL is built by hand. */
	boolean encode() default false;

	/** A required parameter is sent even when its value is empty. */
	boolean required() default true;
}
