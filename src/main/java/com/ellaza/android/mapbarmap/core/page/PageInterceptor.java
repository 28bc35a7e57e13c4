/*
 * Lists the lifecycle and navigation callbacks shared by pages, the interceptor manager and the
 * interceptor chain. A call can therefore pass through interceptors and end at the page with the
 * same signature.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

/**
 *
 * PageInterceptor这个接口的作用主要是用于 “拦截器” 的定义，保证拦截器的独立性
 * @notbyproguard
 */
public interface PageInterceptor {

    void onDestroy();

    /**
     * 拦截返回跳转。
     */
    void onBack();

    void onDisappear();

    View onAppear();

    boolean onBackPressed();

    void preCome();

    /**
     * 拦截向前跳转。
     */
    void preGo();

    /**
     * 拦截返回跳转的回调。
     *
     * @Description: 回调接口.
     */
    void onPageResult(int customRequestCode, int resultCode, PageData pageData);

    void onStop();

    void onPause();

    void onResume();

    void onStart();
}
