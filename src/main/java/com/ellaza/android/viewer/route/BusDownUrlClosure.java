package com.ellaza.android.viewer.route;

/**
 * AspectJ closure that reads the bus app's download address for BusDownloadClickListener.
 */
public class BusDownUrlClosure extends org.aspectj.runtime.internal.AroundClosure {
    public BusDownUrlClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        return BusDownloadClickListener.getBusDownUrl((BusDownloadClickListener) this.state[0], (org.aspectj.lang.JoinPoint) this.state[1]);
    }
}
