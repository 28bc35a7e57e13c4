/*
 * Carries data between pages. It holds a lazily created Bundle for arbitrary values and the
 * request code, a ChangeMetrics object that each change call replaces, and a weak link back to its
 * page.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.os.Bundle;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.lang.ref.WeakReference;

/**
 * 页面数据类，用来跳转页面时携带信息。
 * @notbyproguard
 */
public class PageData{
	
	private static final String KEY_REQUEST_CODE = "REQUEST_CODE";

	private Bundle bundle;
	private ChangeMetrics changeMetrics = new ChangeMetrics();
	/**
	 * Held weakly so the data does not keep a page alive. getPage returns null if the page was
	 * never set or has been collected.
	 */
	private WeakReference<BasePage> currentPage = null;
	
	protected BasePage getPage(){
		return currentPage==null?null:currentPage.get();
	}
	void setPage(BasePage pageStack){
		this.currentPage = new WeakReference<BasePage>(pageStack);
	}

	/**
	 * 获取内部数据携带，不存在时创建
	 */
	@Deprecated
	public final Bundle getBundle() {
		if (bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}
	
	public ChangeMetrics getChangeMetrics(){
		if(Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)){
			Log.v(LogTag.FRAMEWORK_PAGE, " -->> " + ", this = " + this+", changeMetrics = "+this.changeMetrics);
		}
		return changeMetrics;
	}
	
	public void change(){
		// Both change and partChange store whatever object ChangeMetrics returns. A caller holding
		// an earlier reference will not see a replacement object.
		changeMetrics = changeMetrics.change();
	}
	public void partChange(int metrics){
		changeMetrics = changeMetrics.partChange(metrics);
	}

	/**
	 * 清空内部数据携带
	 */
	public final void clear() {
		// Clearing the bundle also drops the stored request code.
		if (bundle != null) {
			bundle.clear();
		}
	}

	public final void set(PageData pageData) {
		Class<? extends PageData> ownClass = this.getClass();
		// pageData must be an instance of this object's own runtime class or a subclass. A null
		// argument also fails this check and throws RuntimeException.
		if (!ownClass.isInstance(pageData)) {
			throw new RuntimeException("need " + ownClass.getName());
		}
		// This replaces rather than merges: this bundle is emptied and then refilled from the
		// source, so a source with no bundle leaves this one empty.
		Bundle bundle = getBundle();
		bundle.clear();
		if (pageData.bundle != null) {
			bundle.putAll(pageData.bundle);
		}
	}

	/**
	 * 获取请求码
	 * 这个获取的是内部携带的
	 */
	public final int getRequestCode(){
		// Bundle.getInt returns 0 when no code has been stored.
		return getBundle().getInt(KEY_REQUEST_CODE);
	}
	final void setRequestCode(int value){
		getBundle().putInt(KEY_REQUEST_CODE, value);
	}

	@Override
	public String toString() {
		return "PageData{" +
				"bundle=" + bundle +
				'}';
	}
}
