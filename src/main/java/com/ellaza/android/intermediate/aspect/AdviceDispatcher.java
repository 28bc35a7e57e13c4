package com.ellaza.android.intermediate.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The around advice of the controllers marked with ControllerAnnotation: the woven methods hand it their closure's
 * join point, and each advised call proceeds to the method's body.
 */
public class AdviceDispatcher {
	private static final AdviceDispatcher INSTANCE = new AdviceDispatcher();

	public static AdviceDispatcher aspectOf() {
		return INSTANCE;
	}

	public Object dispatch(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}

	/** Around the voice and electronic-eye setters of UserSettingController. */
	public Object setVoicePlayState(ProceedingJoinPoint joinPoint) throws Throwable {
		return joinPoint.proceed();
	}
}
