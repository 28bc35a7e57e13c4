package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MileageIntegralBaseUrlGetter extends AroundClosure {
	public MileageIntegralBaseUrlGetter(Object[] obj) {
		super(obj);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		return ThirdPartyUrlConfigs.getWBaseUrl((JoinPoint) state[0]);
	}

}
