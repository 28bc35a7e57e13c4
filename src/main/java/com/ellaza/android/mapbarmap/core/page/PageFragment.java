/*
 * Hosts a FragmentPage. The view creation and lifecycle callbacks call the page's appear and
 * disappear and forward start, resume, pause and stop to its interceptor manager, bracketing the
 * work with EventManager cycles. setPage must be called before the view is created, since every
 * callback uses page directly. A flag keeps onCreateView and the following onStart from both
 * rebuilding the page view.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 页面使用的Fragment
 * PageFragment 会持有 FragmentPage
 *
 * @notbyproguard
 */
public class PageFragment extends BaseFragment {
    private FragmentPage page;
    /**
     * When false, the next onStart skips page.appear() and sets the flag back to true.
     */
    private boolean allowNextLifecycleRefresh = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In the foreground, onCreateView already calls appear, so the flag becomes false and the
        // following onStart does not repeat it. If the view is created in the background, the next
        // onStart still refreshes.
        allowNextLifecycleRefresh = activity.isBackground();
        super.onCreateView(inflater, container, savedInstanceState);
        return page.appear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On a square screen the page is not rebuilt on a configuration change; only the
        // superclass handles it.
        if (LayoutUtils.isSquare()) {
            /*方屏的消息就不用响应这么多了*/
            super.onConfigurationChanged(newConfig);
        } else {
            //后台时收到配置改变，跳过下一次 onStart 的刷新
            if (activity.isBackground()) {
                allowNextLifecycleRefresh = false;
            }
            EventManager.getInstance().cycleStartWithKey(32);
            page.appear();
            super.onConfigurationChanged(newConfig);
            EventManager.getInstance().cycleEndWithKey(32);
        }
    }


    @Override
    public void onStart() {
        EventManager.getInstance().cycleStartWithKey(31);
        if (allowNextLifecycleRefresh) {
            page.appear();
        } else {
            allowNextLifecycleRefresh = true;
        }
        super.onStart();
        // Interceptors see onStart only after the page view refresh and the superclass call.
        page.getInterceptorManager().onStart();
    }

    @Override
    public void onResume() {
        EventManager.getInstance().cycleStartWithKey(31);
        super.onResume();
        page.getInterceptorManager().onResume();
        EventManager.getInstance().cycleEndWithKey(31);
    }

    @Override
    public void onPause() {
        EventManager.getInstance().cycleStartWithKey(33);
        super.onPause();
        page.getInterceptorManager().onPause();
        EventManager.getInstance().cycleEndWithKey(33);
    }

    @Override
    public void onStop() {
        EventManager.getInstance().cycleStartWithKey(33);
        super.onStop();

        // Interceptors get onStop before the page's disappear runs.
        page.getInterceptorManager().onStop();
        page.disappear();
        EventManager.getInstance().cycleEndWithKey(33);
    }

    public void setPage(FragmentPage page) {
        this.page = page;
    }
}
