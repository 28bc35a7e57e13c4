/*
 * Closure whose run passes its stored helper and join point to SilentDownloadHelper.scheduleTimer,
 * the body behind startTimer, and returns null.
 */
package com.ellaza.android.manager.datastore;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TimerAdvice extends AroundClosure {
    public TimerAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SilentDownloadHelper.scheduleTimer((SilentDownloadHelper) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
