package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceHeaderGetter extends AroundClosure {
	public ServiceHeaderGetter(Object[] obj) {
		super(obj);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		return ThirdPartyUrlConfigs.getNavbarUrl((JoinPoint) state[0]);
	}

}
