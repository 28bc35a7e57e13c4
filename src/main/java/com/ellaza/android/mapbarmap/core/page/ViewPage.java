/*
 * A BasePage bound to one activity whose lifecycle drives it. The constructor registers a listener
 * that acts only while this page is current on the back stack. That listener maps START and
 * configuration changes to appear and STOP to disappear, forwards START, RESUME, PAUSE and STOP to
 * the interceptor manager, and brackets most steps with EventManager cycle keys. executeSwitch
 * hides the previous page, destroys pages that have left the stack and, unless backing, clears the
 * container before appearing. Page views go into a container found by an id the subclass provides.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 视图平台。
 * 每个Activity都有一个ViewPage与之相关联。
 */
public abstract class ViewPage extends BasePage {
	
	/**
	 * 当前哪个Activity使用此ViewPage。
	 */
	private BaseFragmentActivity activity;
	
	/**
	 * CONFIGURATION_CHANGED事件发生时，是否允许主动调用一次刷新页面的方法
	 */
	private boolean allowNextLifecycleRefresh=true;
	
	/**
	 * 此ViewPage的生命周期由Activity的生命周期进行驱动。
	 * @param activity 当前的BaseFragmentActivity。
	 */
	public ViewPage(BaseFragmentActivity activity) {
		// 将当前Activity与此ViewPage进行绑定。
		this.activity = activity;
		// 注册Activity的生命周期回调。
		activity.addListener(fragmentActivityListener);
	}

	/**
	 * 进行页面的切换操作。
	 * @param prev 之前在当前平台使用的BasePage。
	 */
	@Override
	void executeSwitch(BasePage prev) {
		// 获取到当前的页面容器。
		ViewGroup container = getPageContainer();
		// A null prev, as for the first page on this activity, skips hiding, destroying and
		// clearing.
		if (prev != null) {
			prev.disappear();
			// 从prev开始向前，直到当前平台为止，销毁不在回退栈中的Page。
			for (BasePage basePage = prev; !basePage.isInBackStack() && basePage != this; basePage = basePage.getPrev()) {
				// Follows prev links from the old page, destroying each page no longer in the back
				// stack, and stops at the first page still stacked or at this page. For prev C
				// with C.prev B and B.prev this: if both are popped, C and B are destroyed; if B
				// is still stacked, only C is destroyed.
				basePage.destroy();
			}
			// 如果是回退，不做视图移除操作。
			if (!prev.isBacking()) {
				container.removeAllViews();
			}
		}
		// 调用页面展示方法。
		appear();
	}

	@Override
	BaseViewer.AutoAddContentViewListener getPageAutoAddContentViewListener(BaseViewer viewer) {
		return new BaseViewer.AutoAddContentViewListener(viewer, getPageContainer());
	}

	/**
	 * 获取到一个标准的页面容器。Page中的View都通过此顶级容器进行添加。
	 * @return
	 */
	@Override
	ViewGroup getPageContainer() {
		// Looked up on every call, so the result is null if the activity's layout lacks the id.
		return (ViewGroup) activity.findViewById(getContainerViewId());
	}

	/**
	 * 获取标准页面容器的视图id
	 * @return getPageContainer() 在Activity中用于获取到此容器的视图id
	 */
	protected abstract int getContainerViewId();

	/**
	 * 获取一个Context.
	 * @return 与当前ViewPage有关系的Context
	 */
	@Override
	protected Context getContext() {
		return activity;
	}

	/**
	 * 获取LayoutInflater。
	 * @return 返回当前Activity的LayoutInflater
	 */
	@Override
	protected LayoutInflater getInflater() {
		return activity.getLayoutInflater();
	}

	@Override
	public boolean onBackPressed() {
		BaseViewer viewer = getViewer();
		// With no viewer the back press is reported as not handled.
		return viewer != null ? viewer.onBackPressed() : false;
	}

	/**
	 * 
	 * 主Activity的生命周期变化都会在这里得到响应
	 * 
	 * 关于视图层: 在onStart时appear视图，在onStop时disappear视图
	 * 
	 */
	private Listener.GenericListener<FragmentActivityEventInfo> fragmentActivityListener = new Listener.GenericListener() {
		
		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			// The cast relies on this listener only receiving FragmentActivityEventInfo, because
			// the listener is declared as a raw GenericListener.
			onFragmentActivityEvent((FragmentActivityEventInfo) eventInfo);
		}
		
		public void onFragmentActivityEvent(FragmentActivityEventInfo eventInfo) {
			// 如果当前的页面不是最新的页面，则不做操作。
			if (BackStackManager.getInstance().isCurrentPage(ViewPage.this)) {
				switch (eventInfo.getEvent()) {
					case START:
						// 开始执行视图显示。调用appear操作。
						EventManager.getInstance().cycleStartWithKey(31);
						// The flag is one-shot. If a configuration change arrived while the
						// activity was in the background, that change already called appear, so
						// the next START skips appear once and re-arms the flag.
						if (allowNextLifecycleRefresh) {
							appear();
						}else {
							allowNextLifecycleRefresh = true;
						}
						// 调用拦截器。
						getInterceptorManager().onStart();
						break;
					case RESUME:
						EventManager.getInstance().cycleStartWithKey(31);
						getInterceptorManager().onResume();
						EventManager.getInstance().cycleEndWithKey(31);
						break;
					case PAUSE:
						EventManager.getInstance().cycleStartWithKey(33);
						// 调用onPause拦截器。
						getInterceptorManager().onPause();
						EventManager.getInstance().cycleEndWithKey(33);
						break;
					case STOP:
						EventManager.getInstance().cycleStartWithKey(33);
						getInterceptorManager().onStop();
						// appear的反向回调一个disappear
						disappear();
						EventManager.getInstance().cycleEndWithKey(33);
						break;
					case CONFIGURATION_CHANGED:
						//屏幕方向改变，activity被重建时，有可能处于后台
						if(activity.isBackground()) {
							allowNextLifecycleRefresh = false;
						}
						EventManager.getInstance().cycleStartWithKey(32);
						// appear runs here even in the background; the flag set above keeps the
						// following START from calling it a second time.
						appear();
						EventManager.getInstance().cycleEndWithKey(32);
						break;
					default:
						break;
				}
		
			}
		}
	};
	
	
}
