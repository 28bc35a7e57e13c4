/*
 * Wraps each execution of a method marked @LogPrint, or of any method in a type marked @LogPrint.
 * When logging is enabled, it prints one line of join-point details to standard output after the
 * method returns. When logging is off, the call just proceeds.
 */
package com.ellaza.android.mapbarmap.aop;

import com.ellaza.android.mapbarmap.log.Log;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.SourceLocation;

@Aspect
public class LogAspect {

	/**
	 * Running count of logged calls, printed with each line and increased afterwards, so the first
	 * logged call shows 0; it is never reset.
	 */
	private int aspectNum = 0;

	/**
	 * The pointcut matches annotated methods and all methods of annotated types; the advice
	 * returns whatever the target returns, so callers see the unchanged result.
	 */
	@Around("execution(@LogPrint * *(..)) || execution(* (@LogPrint *).*(..))")
	// 执行环形通知
	public Object weaveJoinPoint(ProceedingJoinPoint pjp) throws Throwable {
		if (Log.isLoggable()) {
			SourceLocation sourceLocation = pjp.getSourceLocation();
			JoinPoint.StaticPart staticPart = pjp.getStaticPart();
			String longString = pjp.toLongString();
			String shortString = pjp.toShortString();
			String string = pjp.toString();

			Object aThis = pjp.getThis();
			Object target = pjp.getTarget();
			Object[] args = pjp.getArgs();
			String kind = pjp.getKind();
			int id = staticPart.getId();
			Signature signature = pjp.getSignature();
			// The target runs here, after the call details are collected and before they are
			// printed; if it throws, the exception passes straight out, nothing is printed and
			// aspectNum is not increased.
			Object result = pjp.proceed();

			String signatureLongString = signature.toLongString();
			String signatureShortString = signature.toShortString();
			String signatureString = signature.toString();
			String signatureName = signature.getName();
			String signatureType = signature.getDeclaringTypeName();
			Class<?> signatureDeclaringType = signature.getDeclaringType();
			int signatureModifiers = signature.getModifiers();
			
			String staticPartString = staticPart.toString();
			String sourceLocationString = String.valueOf(sourceLocation);

			System.out.println(
					",longString = " + longString +
					",shortString = " + shortString +
					",string = " + string +
					",signature.toLongString() = " + signatureLongString +
					",signature.toShortString() = " + signatureShortString +
					",signature.toString() = " + signatureString +
					",signature.getName() = " + signatureName +
					",signature.getDeclaringTypeName() = " + signatureType +
					",signature.getDeclaringType() = " + signatureDeclaringType +
					",signature.getModifiers() = " + signatureModifiers +
					",staticPart.toString() = " + staticPartString +
					",sourceLocation = (" + sourceLocationString + ")" +
					",aThis = " + aThis +
					",kind = " + kind +
					",id = " + id +
					",target = " + target +
					",args = " + Arrays.toString(args) +
					",result = " + result +
					",aspectNum = " + aspectNum
			);

			aspectNum ++;

			return result;
		} else {
			// 执行原有的逻辑
			return pjp.proceed();
		}
	}
}
