package com.ellaza.android.controller;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the body of the private electron state setter of {@link UserSettingController} for the around advice.
 */
public class SetElectronStateCall extends AroundClosure {

	/**
	 * The args become the stored state: controller, boxed boolean and join point, in that order.
	 */
	public SetElectronStateCall(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Reads the stored state and ignores the args parameter. Returns null because the target
		// method is void.
		Object[] state = this.state;
		UserSettingController.applyElectronState((UserSettingController) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
		return null;
	}
}
