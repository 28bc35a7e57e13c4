/*
 * Dispatches each page callback through the page's interceptors and then to the page itself.
 * setTargetInterceptor stores the target and, for a BasePage, adds the preset interceptor from
 * each registered factory that returns one. Each callback takes a chain from a static pool shared
 * by all managers and readies it with a snapshot of the sorted interceptor set. It then runs the
 * chain, resets it and returns it to the pool.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TreeSet;

import static com.ellaza.android.mapbarmap.core.page.PageInterceptorConstants.*;

/**
 * 拦截器管理者。
 * <p>
 * 每次回调依次经过基拦截器集合，最后交给目标拦截器处理。
 * @notbyproguard
 */
public class PageInterceptorManager implements PageInterceptor {

    /**
     * Shared by every manager. A nested callback made while a chain is running gets another pooled
     * or new chain, because a running chain returns to the pool only when it finishes.
     */
    private static Queue<PageInterceptorChain> cacheChains = new LinkedList<>();
    /**
     * Static, so a factory applies to every manager, but only to targets set after it is
     * registered.
     */
    private static ArrayList<PageInterceptorFactory> factories = new ArrayList<>();
    private PageInterceptor targetInterceptor;
    /**
     * A TreeSet with no comparator, so interceptors run in their natural order, and one that
     * compares equal to an existing member is not added.
     */
    private TreeSet<CommonPageInterceptor> baseInterceptor = new TreeSet<>();

    public void setTargetInterceptor(PageInterceptor pageInterceptor) {
        this.targetInterceptor = pageInterceptor;
        if(pageInterceptor instanceof BasePage){
            getPresetInterceptor((BasePage) pageInterceptor);
        }
    }


    private PageInterceptorChain obtainChain(int operate) {
        PageInterceptorChain chain;
        if (cacheChains.size() == 0) {
            chain = new PageInterceptorChain();
        } else {
            chain = cacheChains.poll();
        }
        // The set is copied into an array, so adding or removing interceptors during a run does
        // not change the chain already running.
        chain.ready(baseInterceptor.toArray(new CommonPageInterceptor[baseInterceptor.size()]), targetInterceptor, operate, this);
        return chain;
    }

    @Override
    public void onPageResult(int customRequestCode, int resultCode, PageData pageData) {
        PageInterceptorChain chain = obtainChain(METHOD_ONPAGERESULT);
        chain.onPageResult(customRequestCode, resultCode, pageData);
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void preGo() {
        PageInterceptorChain chain = obtainChain(METHOD_PREGO);
        chain.preGo();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void preCome() {
        PageInterceptorChain chain = obtainChain(METHOD_PRECOME);
        chain.preCome();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onBack() {
        PageInterceptorChain chain = obtainChain(METHOD_ONBACK);
        chain.onBack();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public boolean onBackPressed() {
        PageInterceptorChain chain = obtainChain(METHOD_ONBACKPRESSED);
        // The result is saved before reset so it can still be returned after the chain goes back
        // to the pool.
        boolean consume = chain.onBackPressed();
        chain.reset();
        cacheChains.add(chain);
        return consume;
    }

    @Override
    public void onStart() {
        PageInterceptorChain chain = obtainChain(METHOD_ONSTART);
        chain.onStart();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onResume() {
        PageInterceptorChain chain = obtainChain(METHOD_ONRESUME);
        chain.onResume();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onPause() {
        PageInterceptorChain chain = obtainChain(METHOD_ONPAUSE);
        chain.onPause();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onStop() {
        PageInterceptorChain chain = obtainChain(METHOD_ONSTOP);
        chain.onStop();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public View onAppear() {
        PageInterceptorChain chain = obtainChain(METHOD_ONAPPEAR);
        View view = chain.onAppear();
        chain.reset();
        cacheChains.add(chain);
        return view;
    }

    @Override
    public void onDisappear() {
        PageInterceptorChain chain = obtainChain(METHOD_ONDISAPPEAR);
        chain.onDisappear();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onDestroy() {
        PageInterceptorChain chain = obtainChain(METHOD_ONDESTROY);
        chain.onDestroy();
        chain.reset();
        cacheChains.add(chain);
    }


    public void addInterceptor(CommonPageInterceptor interceptor) {
        baseInterceptor.add(interceptor);
    }

    public void removeInterceptor(CommonPageInterceptor interceptor) {
        baseInterceptor.remove(interceptor);
    }

    public static void registerFactory(PageInterceptorFactory factory) {
        factories.add(factory);
    }

    /**
     * Each non-null interceptor is flagged as preset before it is added. Calling this again asks
     * every factory again.
     */
    public void getPresetInterceptor(BasePage basePage) {
        for (PageInterceptorFactory factory : factories) {
            CommonPageInterceptor commonPageInterceptor = factory.getInterceptor(basePage);
            if (commonPageInterceptor != null) {
                //预设的拦截器，标志为true
                commonPageInterceptor.setPresetInterceptor(true);
                addInterceptor(commonPageInterceptor);
            }
        }
    }

    public <T> T getInterceptor(Class<T> c) {
        Iterator<CommonPageInterceptor> iterator = baseInterceptor.iterator();
        while (iterator.hasNext()) {
            CommonPageInterceptor next = iterator.next();
            // Returns the first interceptor in sort order whose class is c or a subtype. The cast
            // is unchecked, and null means no match.
            if (c.isAssignableFrom(next.getClass())) {
                return (T) next;
            }
        }
        return null;
    }

    public TreeSet<CommonPageInterceptor> getAllInterceptor(){
        // Returns a copy, so changes to it do not affect this manager's interceptors.
        TreeSet<CommonPageInterceptor> temp = new TreeSet<>();
        temp.addAll(this.baseInterceptor);
        return temp;
    }
}
