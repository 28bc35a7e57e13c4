package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/** Around advice on the pages' reads of ThirdPartyUrlConfigs' addresses (store, message, bus, datastore). */
public class IntermediateManager {
	private static final IntermediateManager INSTANCE = new IntermediateManager();

	public static IntermediateManager aspectOf() {
		return INSTANCE;
	}

	public Object aroundAdvice(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	public Object aroundFieldGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return aroundAdvice(joinPoint);
	}

	public Object aroundUrlGet(ProceedingJoinPoint joinPoint) throws Throwable {
		return aroundAdvice(joinPoint);
	}
}
