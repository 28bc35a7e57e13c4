/*
 * Supplies a preset interceptor for a given viewer, or null when none applies.
 */
package com.ellaza.android.mapbarmap.core.page;

public interface ViewerInterceptorFactory {

    /**
     * 如何根据BaseViewer的参数得到要拦截的对象
     *
     * @param viewer
     * @return
     */
    CommonViewerInterceptor getInterceptor(BaseViewer viewer);
}
