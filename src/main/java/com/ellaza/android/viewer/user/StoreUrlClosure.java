package com.ellaza.android.viewer.user;

import org.aspectj.lang.JoinPoint;

/**
 * Around-closure of the StoreUrl read in UserCenterViewerStoreAction: state holds the action and the join point.
 */
class StoreUrlClosure extends org.aspectj.runtime.internal.AroundClosure {
	StoreUrlClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] parameters) {
		Object[] args = this.state;
		return UserCenterViewerStoreAction.getStoreUrl((UserCenterViewerStoreAction) args[0], (JoinPoint) args[1]);
	}
}
