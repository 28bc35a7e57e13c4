package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 像ViewGroup有顶级View一样，Viewer也需要有一个虚拟的顶级Viewer，即这里的ParentViewer。
 */
public interface ParentViewer {

	/**
	 * 获取关联的Page对象。
	 * @return 返回一个BasePage。
	 */
	public BasePage getPage();

	/**
	 * 获取关联的PageData。
	 * @return 返回一个PageData。
	 */
	public PageData getPageData();

	/**
	 * 获取Context上下文。
	 * @return 返回一个Context。
	 */
	public Context getContext();

	/**
	 * 获取LayoutInflater.
	 * @return 返回一个LayoutInflater。
	 */
	public LayoutInflater getInflater();

	/**
	 * 当前是否处于进入阶段。
	 * @return 如果当前处于进入阶段，则返回true,否则返回false。
	 */
	public boolean isGoing();

	/**
	 * 当前是否处于返回阶段。
	 * @return 如果当前处于返回阶段，则返回true,否则返回false。
	 */
	public boolean isBacking();

	/**
	 * 判断当前属于的平台是否为Page。
	 * @return 如果当前属于Page，则返回true,否则返回false。
	 */
	public boolean isPage();

	/**
	 * 从虚拟父视图中删除ChildViewer。
	 * @param childViewer
	 */
	public void unbind(BaseViewer childViewer);

	/**
	 * 往虚拟父视图中设置ChildViewer。
	 * @param childViewer
	 */
	public void bind(BaseViewer childViewer);

	/**
	 * 通知虚拟父视图，子视图已被使用。
	 * @param useCalled 被使用的子视图
	 */
	public void useCalled(BaseViewer useCalled);

	/**
	 * 当子视图要为懒加载时，告诉虚拟父视图，根据自身懒加载情况，进行判断
	 * @param child 懒加载的子视图
	 * @param lazy 是否为懒加载
	 */
	public void childLazy(BaseViewer child, boolean lazy);

	/**
	 * 添加regain任务。
	 * @param regain 重新获得执行权的runnable任务
	 */
	public void addRegain(Runnable regain);

}
