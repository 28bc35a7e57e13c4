/*
 * Reads the screen orientation and the page class from the current page on the back stack.
 */
package com.ellaza.android.util;

import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

/**
 * 页面横竖屏状态
 * 
 * 
 */
public class PageOrientation {
	
	/**
	 * 当前基页是否是非竖屏
	 * @return {@code true} if 当前基页是非竖屏，否则，{@code false}
	 */
	public static boolean isScreenLandscape(){
		// With no current page or no viewer, the global layout orientation is used instead of the
		// page's own.
		BasePage basePage = BackStackManager.getInstance().getCurrent();
		if(basePage == null){
			return LayoutUtils.isNotPortrait();//默认样式
		}
		BaseViewer baseViewer = basePage.getViewer();
		if(baseViewer == null){
			return LayoutUtils.isNotPortrait();
		}
		return baseViewer.isNotPortrait();
	}
	
	/**
	 * @功能 获取当前基页类型 
	 */
	public static Class getCurrentPageClass() {
		// Requires a current page: a null from getCurrent throws here.
		return BackStackManager.getInstance().getCurrent().getClass();
	}
	
}
