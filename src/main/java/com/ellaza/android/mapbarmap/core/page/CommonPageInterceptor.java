/*
 * Base class for page interceptors kept in a priority-ordered set. Every hook only forwards to the
 * PageInterceptorChain, so a subclass that overrides a hook can run code around the chain call or
 * leave the call out. compareTo puts higher getPriorityLevel values first and, among equal levels,
 * later-created instances first. The preset flag is stored in a PageMixin.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

/**
 *	通用的PageInterceptor
 */
public class CommonPageInterceptor implements Comparable{
	
	private PageMixin mixinElement = new PageMixin();

	/** Creation order: among equal priorities the newer interceptor comes first. */
	private static int created;
	private final int order = created++;
	
	public CommonPageInterceptor() {
		
	}
	
	public boolean isPresetInterceptor() {
		return mixinElement.isPresetInterceptor();
	}
	
	public void setPresetInterceptor( boolean presetInterceptor ) {
		mixinElement.setPresetInterceptor(presetInterceptor);
	}
	
	public void onPageResult( PageInterceptorChain pageInterceptorChain, int requestCode, int resultCode, PageData pageData ){
		pageInterceptorChain.onPageResult(requestCode, resultCode, pageData);
	}
	
	public void preGo( PageInterceptorChain pageInterceptorChain ){
		pageInterceptorChain.preGo();
	}
	
	public void preCome( PageInterceptorChain pageInterceptorChain ) {
		pageInterceptorChain.preCome();
	}
	
	public void onBack(PageInterceptorChain pageInterceptorChain) {
		pageInterceptorChain.onBack();
	}
	
	public boolean onBackPressed(PageInterceptorChain pageInterceptorChain) {
		return pageInterceptorChain.onBackPressed();
	}
	
	public void onStart( PageInterceptorChain pageInterceptorChain ) {
		pageInterceptorChain.onStart();
	}
	
	public void onResume( PageInterceptorChain pageInterceptorChain ) {
		pageInterceptorChain.onResume();
	}
	
	public void onPause( PageInterceptorChain pageInterceptorChain ) {
		pageInterceptorChain.onPause();
	}
	
	public void onStop( PageInterceptorChain pageInterceptorChain ) {
		pageInterceptorChain.onStop();
	}
	
	public View onAppear( PageInterceptorChain pageInterceptorChain ) {
		return pageInterceptorChain.onAppear();
	}
	
	public void onDisappear( PageInterceptorChain pageInterceptorChain ) {
		pageInterceptorChain.onDisappear();
	}
	
	public void onDestroy( PageInterceptorChain pageInterceptorChain ) {
		pageInterceptorChain.onDestroy();
	}
	
	/**
	 * Subclasses override this to sort ahead of interceptors at DEFAULT 12000 (higher value) or
	 * behind them (lower value).
	 */
	public int getPriorityLevel(){
		return InterceptorPriority.DEFAULT;
	}
	
	@Override
	public int compareTo( Object another ) {
		if( ! ( another instanceof CommonPageInterceptor ) ){
			//总要统一，否则当两个对象比较返回后，
			//A比较B返回为1，B比较A返回也为1，
			//TreeSet<E>{@link ConcurrentSkipListSet<E>} 也会返回size为 2
			return 0;
		}
		CommonPageInterceptor other = (CommonPageInterceptor) another;
		// Example: this at HIGHEST 12999 against another at DEFAULT 12000 returns -1, so this
		// sorts first. Two distinct DEFAULT instances with orders 4 and 7 put order 7 first, and
		// only equal objects compare as 0, so a sorted set keeps both.
		if( other.getPriorityLevel() > getPriorityLevel() ){
			//权限越大，越在前面
			return 1;
		} else if (other.getPriorityLevel() < getPriorityLevel() ){
			return -1;
		}else{
			//值一样，
			if( another.equals( this ) ){
				return 0;
			}
			return other.order < order ? -1 : 1;
		}
	}
}
