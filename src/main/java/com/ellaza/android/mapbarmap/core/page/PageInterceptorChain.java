/*
 * Runs one callback through an ordered array of CommonPageInterceptors and then the target page.
 * ready fixes the interceptors, the target and the operation in progress. Each call of that same
 * method on the chain hands control to the next interceptor, passing the chain along, and after
 * the last interceptor to the target. A call of any other method is sent back to the manager,
 * which starts a separate chain. reset drops the references, so a pooled chain holds nothing
 * between uses.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

/**
 * @notbyproguard
 */
public class PageInterceptorChain implements PageInterceptor {


    /**
     * Holds one of the PageInterceptorConstants METHOD_ codes; only the method matching it
     * advances this chain.
     */
    private int currentOperate;
    /**
     * Position of the next interceptor to run. ready sets it back to 0; reset does not.
     */
    private int index;
    private CommonPageInterceptor[] interceptors;
    private PageInterceptor targetInterceptor;
    private PageInterceptorManager interceptorManager;

    public void reset() {
        interceptors = null;
        targetInterceptor = null;
        interceptorManager = null;
    }

    public void ready(CommonPageInterceptor[] interceptors, PageInterceptor targetInterceptor, int operate, PageInterceptorManager interceptorManager) {
        index = 0;
        this.interceptors = interceptors;
        this.targetInterceptor = targetInterceptor;
        this.currentOperate = operate;
        this.interceptorManager = interceptorManager;
    }

    private CommonPageInterceptor next() {
        // Post-increments, so each interceptor is handed out at most once per run. Returns null
        // once the array is used up.
        return index < interceptors.length ? interceptors[index++] : null;
    }

    @Override
    public void onPageResult(int customRequestCode, int resultCode, PageData pageData) {
        // Every method below follows the same pattern. A mismatched operation goes to the manager
        // for a fresh pass; otherwise the next interceptor gets the call, or the target once none
        // are left.
        if (currentOperate != PageInterceptorConstants.METHOD_ONPAGERESULT) {
            interceptorManager.onPageResult(customRequestCode, resultCode, pageData);
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.onPageResult(this, customRequestCode, resultCode, pageData);
        } else {
            targetInterceptor.onPageResult(customRequestCode, resultCode, pageData);
        }
    }

    @Override
    public void preGo() {
        // Example with interceptors A and B: the manager calls preGo here, index goes 0→1 and
        // A.preGo(chain) runs. If A calls chain.preGo(), B runs and index goes 1→2. When B calls
        // it, next() returns null and the target's preGo runs. An interceptor that does not call
        // the chain stops everything after it, including the target.
        if (currentOperate != PageInterceptorConstants.METHOD_PREGO) {
            interceptorManager.preGo();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.preGo(this);
        } else {
            targetInterceptor.preGo();
        }
    }

    @Override
    public void preCome() {
        if (currentOperate != PageInterceptorConstants.METHOD_PRECOME) {
            interceptorManager.preCome();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.preCome(this);
        } else {
            targetInterceptor.preCome();
        }
    }

    @Override
    public void onBack() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONBACK) {
            interceptorManager.onBack();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.onBack(this);
        } else {
            targetInterceptor.onBack();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONBACKPRESSED) {
            // The result comes from the stage that answered. An interceptor can return its own
            // value without continuing, or pass on the value the rest of the chain returns.
            return interceptorManager.onBackPressed();
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            return next.onBackPressed(this);
        } else {
            return targetInterceptor.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONSTART) {
            interceptorManager.onStart();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.onStart(this);
        } else {
            targetInterceptor.onStart();
        }
    }

    @Override
    public void onResume() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONRESUME) {
            interceptorManager.onResume();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.onResume(this);
        } else {
            targetInterceptor.onResume();
        }
    }

    @Override
    public void onPause() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONPAUSE) {
            interceptorManager.onPause();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.onPause(this);
        } else {
            targetInterceptor.onPause();
        }
    }

    @Override
    public void onStop() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONSTOP) {
            interceptorManager.onStop();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.onStop(this);
        } else {
            targetInterceptor.onStop();
        }
    }

    @Override
    public View onAppear() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONAPPEAR) {
            return interceptorManager.onAppear();
        }
        CommonPageInterceptor next = next();
        // The view from the target, or one substituted by an interceptor, travels back through the
        // interceptors to the manager.
        return next != null ? next.onAppear(this) : targetInterceptor.onAppear();

    }

    @Override
    public void onDisappear() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONDISAPPEAR) {
            interceptorManager.onDisappear();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.onDisappear(this);
        } else {
            targetInterceptor.onDisappear();
        }
    }

    @Override
    public void onDestroy() {
        if (currentOperate != PageInterceptorConstants.METHOD_ONDESTROY) {
            interceptorManager.onDestroy();
            return;
        }
        CommonPageInterceptor next = next();
        if (next != null) {
            next.onDestroy(this);
        } else {
            targetInterceptor.onDestroy();
        }
    }

    public BasePage getTarget() {
        // The cast throws ClassCastException if the target is not a BasePage. After reset this
        // returns null.
        return (BasePage) this.targetInterceptor;
    }
}
