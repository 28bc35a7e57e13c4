/*
 * Closure for the AspectJ around advice whose run returns ThirdPartyUrlConfigs.navbarUrl through
 * getNavbarUrl.
 */
package com.ellaza.android.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceHeaderGetter extends AroundClosure {
	public ServiceHeaderGetter(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		return ThirdPartyUrlConfigs.getNavbarUrl((JoinPoint) state[0]);
	}

}
