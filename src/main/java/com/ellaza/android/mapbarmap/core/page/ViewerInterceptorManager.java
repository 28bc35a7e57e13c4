/*
 * Front for one viewer's lifecycle. Each ViewerLifecycle call takes a chain from a static pool and
 * readies it with a snapshot of this manager's interceptors, in TreeSet order, plus the target.
 * The chain runs, is reset, and returns to the pool. Interceptors come from addInterceptor and
 * from statically registered factories, which are consulted whenever a BaseViewer target is set.
 * getInterceptor and getAllInterceptor let callers look up or copy the current set.
 */
package com.ellaza.android.mapbarmap.core.page;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.TreeSet;

/**
 * 拦截调用类
 */
public class ViewerInterceptorManager implements ViewerLifecycle {

    /**
     * 各个基础拦截器的集合
     */
    private TreeSet<CommonViewerInterceptor> baseInterceptor;

    /**
     * 预制功能的二次封装拦截器工厂
     */
    private static ArrayList<ViewerInterceptorFactory> factories;

    /**
     * 功能拦截器链重复执行时的缓存
     */
    private static Queue<ViewerInterceptorChain> cacheChains;

    /**
     * 真实的事件接受对象
     */
    private ViewerLifecycle targetInterceptor;

    static {
        // The pool and the factory list are shared by every manager, and the code does no locking
        // around them.
        cacheChains = new LinkedList<>();
        factories = new ArrayList<>();
    }

    public ViewerInterceptorManager() {
        // Natural ordering means interceptors must be mutually comparable. That ordering decides
        // which interceptor runs first, and an interceptor that compares equal to one already
        // present is not added.
        baseInterceptor = new TreeSet<>();
    }

    /**
     * 设置拦截器的真实执行对象
     *
     * @param targetInterceptor
     */
    public void setTargetInterceptor(ViewerLifecycle targetInterceptor) {
        // Each BaseViewer target set here consults the factories again, adding whatever they
        // return; only the TreeSet comparison filters repeats.
        this.targetInterceptor = targetInterceptor;
        //在viewer拦截器参数确定的时候获取其预设功能
        if (targetInterceptor instanceof BaseViewer)
            getPresetInterceptor((BaseViewer) targetInterceptor);
    }

    /**
     * 获取一个拦截器链对象，注意这是一个复用操作，使用后一定要将其释放到缓存中{@link ViewerInterceptorChain#reset()}
     *
     * @param operate
     * @return
     */
    private ViewerInterceptorChain obtainChain(int operate) {
        ViewerInterceptorChain chain;
        // A new chain is made only when the pool is empty, so the pool grows to the largest number
        // of chains in use at once. For example, an appear whose interceptor triggers onAttach
        // holds two chains; afterwards the pool keeps both.
        if (cacheChains.size() == 0) {
            chain = new ViewerInterceptorChain();
        } else {
            chain = cacheChains.poll();
        }

        // The array is copied on each call, so adding or removing interceptors during a run
        // affects only later calls.
        chain.ready(baseInterceptor.toArray(new CommonViewerInterceptor[baseInterceptor.size()]), targetInterceptor, operate, this);
        return chain;
    }

    @Override
    public void preCome() {
        ViewerInterceptorChain chain = obtainChain(ViewerInterceptorConstants.METHOD_PRECOME);
        chain.preCome();
        // reset clears the chain's references before it goes back into the pool for reuse.
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void preSubUse() {
        ViewerInterceptorChain chain = obtainChain(ViewerInterceptorConstants.METHOD_PRESUBUSE);
        chain.preSubUse();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void appear() {
        ViewerInterceptorChain chain = obtainChain(ViewerInterceptorConstants.METHOD_APPEAR);
        chain.appear();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onDisappear() {
        ViewerInterceptorChain chain = obtainChain(ViewerInterceptorConstants.METHOD_ONDISAPPEAR);
        chain.onDisappear();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onDestroy() {
        ViewerInterceptorChain chain = obtainChain(ViewerInterceptorConstants.METHOD_ONDESTROY);
        chain.onDestroy();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onAttach() {
        ViewerInterceptorChain chain = obtainChain(ViewerInterceptorConstants.METHOD_ONATTACH);
        chain.onAttach();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onDetached() {
        ViewerInterceptorChain chain = obtainChain(ViewerInterceptorConstants.METHOD_ONDETACHED);
        chain.onDetached();
        chain.reset();
        cacheChains.add(chain);
    }

    @Override
    public void onUnbind() {
        ViewerInterceptorChain chain = obtainChain(ViewerInterceptorConstants.METHOD_ONUNBIND);
        chain.onUnbind();
        chain.reset();
        cacheChains.add(chain);
    }

    /**
     * 添加viewer拦截
     *
     * @param interceptor
     */
    public void addInterceptor(CommonViewerInterceptor interceptor) {
        baseInterceptor.add(interceptor);
    }

    /**
     * 移除viewer拦截器
     *
     * @param interceptor
     */
    public void removeInterceptor(CommonViewerInterceptor interceptor) {
        baseInterceptor.remove(interceptor);
    }

    /**
     * 注册拦截器的预设方式
     *
     * @param factory
     */
    public static void registerFactory(ViewerInterceptorFactory factory) {
        // A newly registered factory applies only to managers whose target is set after
        // registration.
        factories.add(factory);
    }

    /**
     * 获取预制的二次封装方式的拦截器
     * 由{@link ViewerInterceptorManager#setTargetInterceptor(ViewerLifecycle)}进行调用
     */
    public void getPresetInterceptor(BaseViewer viewer) {
        //循环调用注册对象，获取viewer的拦截器方案
        for (ViewerInterceptorFactory factory : factories) {
            // Each factory adds at most one interceptor per viewer; null means it has none for
            // this viewer.
            CommonViewerInterceptor interceptor = factory.getInterceptor(viewer);
            if (interceptor != null) {
                addInterceptor(interceptor);
            }
        }
    }

    /**
     * 获取一个已经添加到队列中的拦截器
     *
     * @param clazz
     * @param <T>
     * @return null if 没有对应的拦截器
     */
    public <T> T getInterceptor(Class<T> clazz) {
        for (CommonViewerInterceptor interceptor : baseInterceptor) {
            // Returns the first match in TreeSet order, including instances of subclasses of
            // clazz.
            if (clazz.isAssignableFrom(interceptor.getClass())) {
                return (T) interceptor;
            }
        }
        return null;
    }

    /**
     * 获取当前所有拦截器，返回的是一份拷贝，修改它不会影响已添加的拦截器
     *
     * @return
     */
    public TreeSet<CommonViewerInterceptor> getAllInterceptor() {
        // A new set with natural ordering; the set is separate, but the interceptor objects in it
        // are the same ones.
        TreeSet<CommonViewerInterceptor> all = new TreeSet<>();
        all.addAll(baseInterceptor);
        return all;
    }
}
