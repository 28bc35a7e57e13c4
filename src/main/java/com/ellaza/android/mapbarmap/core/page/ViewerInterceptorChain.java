/*
 * A reusable cursor that walks an interceptor array for one lifecycle operation. ready stores the
 * array, the target, the operation code and the owning manager, and rewinds the index. Each
 * lifecycle method then passes this chain to the next interceptor, and once the array is used up
 * it calls the same method on the target. A call for a different operation than the one prepared
 * goes back to the manager, which runs a fresh chain for it. reset drops references so a pooled
 * chain does not keep viewers alive.
 */
package com.ellaza.android.mapbarmap.core.page;

public class ViewerInterceptorChain implements ViewerLifecycle {

    /**
     * Index of the next interceptor to run; it only moves forward until the next ready call.
     */
    private int index;

    private CommonViewerInterceptor[] interceptors;

    private ViewerLifecycle targetInterceptor;

    private ViewerInterceptorManager interceptorManager;

    /**
     * One of the METHOD_* codes in ViewerInterceptorConstants, naming the only method this chain
     * walks.
     */
    private int currentOperate;

    /**
     * 重置
     */
    public void reset() {
        // index and currentOperate are left as they are; ready overwrites both before the next
        // use.
        interceptors = null;
        targetInterceptor = null;
        interceptorManager = null;
    }

    public void ready(CommonViewerInterceptor[] interceptors, ViewerLifecycle targetInterceptor, int operate, ViewerInterceptorManager interceptorManager) {
        index = 0;
        this.interceptors = interceptors;
        this.targetInterceptor = targetInterceptor;
        this.currentOperate = operate;
        this.interceptorManager = interceptorManager;
    }

    private CommonViewerInterceptor next() {
        // Precondition: ready has been called. With two interceptors, successive calls return [0],
        // then [1], then null, and null hands control to the target.
        return index < interceptors.length ? interceptors[index++] : null;
    }

    /**
     * 针对ViewerInterceptorChain递归调用的方法
     */
    @Override
    public void preCome() {
        if (currentOperate != ViewerInterceptorConstants.METHOD_PRECOME) {
            // A different lifecycle step started mid-chain goes through the manager, so it runs
            // its own full chain from the first interceptor instead of resuming this one.
            interceptorManager.preCome();
        } else {
            CommonViewerInterceptor interceptor = next();
            if (interceptor != null) {
                // The interceptor receives this chain and can continue it by calling preCome() on
                // it again. Later interceptors and the target are reached only through such a
                // call.
                interceptor.preCome(this);
            } else {
                targetInterceptor.preCome();
            }
        }
    }

    @Override
    public void preSubUse() {
        if (currentOperate != ViewerInterceptorConstants.METHOD_PRESUBUSE) {
            interceptorManager.preSubUse();
        } else {
            CommonViewerInterceptor interceptor = next();
            if (interceptor != null) {
                interceptor.preSubUse(this);
            } else {
                targetInterceptor.preSubUse();
            }
        }
    }

    @Override
    public void appear() {
        if (currentOperate != ViewerInterceptorConstants.METHOD_APPEAR) {
            interceptorManager.appear();
        } else {
            CommonViewerInterceptor interceptor = next();
            if (interceptor != null) {
                interceptor.appear(this);
            } else {
                targetInterceptor.appear();
            }
        }
    }

    @Override
    public void onDisappear() {
        if (currentOperate != ViewerInterceptorConstants.METHOD_ONDISAPPEAR) {
            interceptorManager.onDisappear();
        } else {
            CommonViewerInterceptor interceptor = next();
            if (interceptor != null) {
                interceptor.onDisappear(this);
            } else {
                targetInterceptor.onDisappear();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (currentOperate != ViewerInterceptorConstants.METHOD_ONDESTROY) {
            interceptorManager.onDestroy();
        } else {
            CommonViewerInterceptor interceptor = next();
            if (interceptor != null) {
                interceptor.onDestroy(this);
            } else {
                targetInterceptor.onDestroy();
            }
        }
    }

    @Override
    public void onAttach() {
        if (currentOperate != ViewerInterceptorConstants.METHOD_ONATTACH) {
            interceptorManager.onAttach();
        } else {
            CommonViewerInterceptor interceptor = next();
            if (interceptor != null) {
                interceptor.onAttach(this);
            } else {
                targetInterceptor.onAttach();
            }
        }
    }

    @Override
    public void onDetached() {
        if (currentOperate != ViewerInterceptorConstants.METHOD_ONDETACHED) {
            interceptorManager.onDetached();
        } else {
            CommonViewerInterceptor interceptor = next();
            if (interceptor != null) {
                interceptor.onDetached(this);
            } else {
                targetInterceptor.onDetached();
            }
        }
    }

    @Override
    public void onUnbind() {
        if (currentOperate != ViewerInterceptorConstants.METHOD_ONUNBIND) {
            interceptorManager.onUnbind();
        } else {
            CommonViewerInterceptor interceptor = next();
            if (interceptor != null) {
                interceptor.onUnbind(this);
            } else {
                targetInterceptor.onUnbind();
            }
        }
    }

    /**
     * 获取原始的BaseViewer
     *
     * @return
     * @see ViewerInterceptorChain#targetInterceptor
     */
    public BaseViewer getTarget() {
        // The cast assumes the target is a BaseViewer, although ready accepts any ViewerLifecycle.
        return (BaseViewer) targetInterceptor;
    }
}
