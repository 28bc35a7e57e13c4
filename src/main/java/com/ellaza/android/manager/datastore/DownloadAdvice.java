/*
 * Closure whose run passes its stored helper and join point to
 * SilentDownloadHelper.runDownLoadIfNeed, the body behind beginDownLoadIfNeed, and returns null.
 */
package com.ellaza.android.manager.datastore;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownloadAdvice extends AroundClosure {
    public DownloadAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        SilentDownloadHelper.runDownLoadIfNeed((SilentDownloadHelper) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
