package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/** Around advice on reads of ThirdPartyUrlConfigs' addresses: each read gives the field's value. */
public class UrlConfigAspect {
	private static final UrlConfigAspect INSTANCE = new UrlConfigAspect();

	public static UrlConfigAspect aspectOf() {
		return INSTANCE;
	}

	/** The same as aspectOf. */
	public static UrlConfigAspect getInstance() {
		return INSTANCE;
	}

	public Object aroundFieldGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	public Object aroundUrlGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}
}
