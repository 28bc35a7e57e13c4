/*
 * Closure for the AspectJ around advice whose run returns ThirdPartyUrlConfigs.wBaseUrl, passing
 * along the join point held in its state.
 */
package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MileageIntegralBaseUrlGetter extends AroundClosure {
	public MileageIntegralBaseUrlGetter(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		return ThirdPartyUrlConfigs.getWBaseUrl((JoinPoint) state[0]);
	}

}
