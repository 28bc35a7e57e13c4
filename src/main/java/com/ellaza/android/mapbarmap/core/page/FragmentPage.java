/*
 * Page hosted in a fragment activity. Switching to it commits a replace transaction that puts a
 * PageFragment into the subclass's container view; the fragment is created on the first switch and
 * bound to this page. The activity supplies context, inflater and container, and the inner
 * listener decides where the viewer's content view goes. Back presses are passed to the bound
 * viewer.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 *
 *	Fragment的页面，此页面{@link #viewer}只是作为页面UI的显示者
 */
public abstract class FragmentPage extends BasePage {

	private BaseFragmentActivity activity;
	
	private PageFragment fragment;
	
	/**
	 * @param activity 被依附的activity实例
	 */
	public FragmentPage(BaseFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	void setPageData(PageData pageData) {
		super.setPageData(pageData);
	}

	@Override
	void executeSwitch(BasePage page) {
		// The same fragment is reused on later switches. commitAllowingStateLoss lets the
		// transaction commit even after the activity has saved its state.
		if (fragment == null) {
			fragment = new PageFragment();
			fragment.setPage(this);
		}
		activity.getSupportFragmentManager().beginTransaction()
				.replace(getContainerViewId(), fragment)
				.commitAllowingStateLoss();
	}
	
	@Override
	protected Context getContext() {
		return activity;
	}
	
	/* @see com.ellaza.android.mapbarmap.core.page.BasePage#getInflater() */
	@Override
	protected LayoutInflater getInflater() {
		return activity.getLayoutInflater();
	}

	@Override
	ViewGroup getPageContainer() {
		//ID = {@link #getContainerViewId()}
		return (ViewGroup) activity.findViewById(getContainerViewId());
	}

	protected abstract int getContainerViewId();

	@Override
	BaseViewer.AutoAddContentViewListener getPageAutoAddContentViewListener(BaseViewer baseViewer) {
		return new PageContentAddListener(baseViewer);
	}

	@Override
	public boolean onBackPressed(){
		if(Log.isLoggable(LogTag.PAGE_STACK, 3)){
			Log.i(LogTag.PAGE_STACK,"调用了%s页面的 onBackPressed 方法",getClass().getSimpleName());
		}
		BaseViewer viewer = getViewer();
		if( viewer != null ){
			// Returns the viewer's answer, or false when no viewer is bound.
			return viewer.onBackPressed();
		}else{
			return false;
		}
	}
	
	/**
	 * {@link BaseViewer}增加的看守Listener
	 */
	private class PageContentAddListener extends BaseViewer.AutoAddContentViewListener {

		private PageContentAddListener(BaseViewer viewer) {
			super(viewer);
		}

		@Override
		public ViewGroup root() {
			BaseViewer viewer = getViewer();
			if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
				Log.v(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this +
						", viewer = " + viewer + ", viewer.isInitViewer() = " + viewer.isInitViewer() +
						", viewer.isBacking() = " + viewer.isBacking());
			}
			// Returns null on the viewer's first initialisation or while it is backing. Otherwise
			// the new content goes into the parent of the previous content view.
			if (viewer.isInitViewer() || viewer.isBacking()) {
				//对于{@code FragmentPage}来说，当第一次时，父不能是fragment的根布局
				return null;
			}
			//沿用上次内容视图的父布局
			return (ViewGroup) viewer.getLastContentView().getParent();
		}

		@Override
		protected void doAdd(ViewGroup parent, View lastContentView) {
			// The previous content view is removed from the target parent before the base add, so
			// the parent does not end up holding the old and new content together.
			View previousContentView = getViewer().getLastContentView();
			if (previousContentView != null) {
				if (previousContentView.getParent() != null) {
					parent.removeView(previousContentView);
				}
			}
			super.doAdd(parent, lastContentView);
		}

	}
}
