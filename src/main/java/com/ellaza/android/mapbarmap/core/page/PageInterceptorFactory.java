package com.ellaza.android.mapbarmap.core.page;

/**
 * 为Page创建预设拦截器的工厂，返回null表示不为该Page创建拦截器
 * @notbyproguard
 */
public interface PageInterceptorFactory {

    /**
     * Called on every registered factory each time a BasePage target is set.
     */
    CommonPageInterceptor getInterceptor(BasePage page);
}
