package com.ellaza.android.mapbarmap.core.page;

/**
 * Priority levels for interceptors; a higher value runs earlier.
 */
public class InterceptorPriority {

    /**
     * CommonInterceptor 与 BaseViewer 一起比拼时，或者与 BasePage一起比拼时。
     * 默认权限   生命周期优先级
     */
    public static final int DEFAULT = 12000;

    /**
     * 一般拦截器的最高权限
     */
    public static final int HIGHEST = 12999;

    /**
     *	临时使用的权限
     */
    public static final int TEMP = 12002;

}
