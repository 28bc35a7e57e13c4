package com.ellaza.android.viewer.user;

import org.aspectj.lang.JoinPoint;

/**
 * Around-closure of the MessageUrl read in UserCenterViewerMessageAction: state holds the action and the join point.
 */
class MessageUrlClosure extends org.aspectj.runtime.internal.AroundClosure {
	MessageUrlClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] parameters) {
		Object[] args = this.state;
		return UserCenterViewerMessageAction.getMessageUrl((UserCenterViewerMessageAction) args[0], (JoinPoint) args[1]);
	}
}
