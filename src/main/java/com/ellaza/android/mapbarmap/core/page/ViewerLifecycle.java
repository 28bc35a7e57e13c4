/*
 * Lifecycle steps shared by the interceptor chain and the manager, so one call can pass through
 * interceptors to a target of the same type.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * viewer生命周期功能中的一小部分
 */
interface ViewerLifecycle {

    void preCome();

    void preSubUse();

    void appear();

    void onDisappear();

    void onDestroy();

    void onAttach();

    void onDetached();

    void onUnbind();

}
