/*
 * Viewer-side counterpart of CommonPageInterceptor: each hook passes straight to the
 * ViewerInterceptorChain. compareTo orders by descending getPriorityLevel, then newest creation
 * first. Its own static counter numbers viewer interceptors independently of page interceptors.
 */
package com.ellaza.android.mapbarmap.core.page;

//需要与{@link CommonPageInterceptor}保持一致
/**
 *	通用的ViewerInterceptor
 */
public class CommonViewerInterceptor  implements Comparable{
	
	/** Creation order: among equal priorities the newer interceptor comes first. */
	private static int created;
	private final int order = created++;

	public CommonViewerInterceptor(){
		
	}

	public void preCome( ViewerInterceptorChain viewerInterceptorChain ) {
		viewerInterceptorChain.preCome();
	}

	public void preSubUse( ViewerInterceptorChain viewerInterceptorChain ) {
		viewerInterceptorChain.preSubUse();
	}

	public void appear( ViewerInterceptorChain viewerInterceptorChain ) {
		viewerInterceptorChain.appear();
	}

	public void onDisappear( ViewerInterceptorChain viewerInterceptorChain ) {
		viewerInterceptorChain.onDisappear();
	}

	public void onDestroy( ViewerInterceptorChain viewerInterceptorChain ) {
		viewerInterceptorChain.onDestroy();
	}

	public void onAttach( ViewerInterceptorChain viewerInterceptorChain ) {
		viewerInterceptorChain.onAttach();
	}

	public void onDetached( ViewerInterceptorChain viewerInterceptorChain ) {
		viewerInterceptorChain.onDetached();
	}

	public void onUnbind( ViewerInterceptorChain viewerInterceptorChain ) {
		viewerInterceptorChain.onUnbind();
	}
	
	/**
	 * Override with a value above DEFAULT 12000 to sort ahead of default interceptors, or below it
	 * to sort behind them.
	 */
	public int getPriorityLevel(){
		return InterceptorPriority.DEFAULT;
	}
	
	@Override
	public int compareTo( Object another ) {
		if( ! ( another instanceof CommonViewerInterceptor ) ){
			//总要统一，否则当两个对象比较返回后，
			//A比较B返回为1，B比较A返回也为1，
			//TreeSet<E>{@link ConcurrentSkipListSet<E>} 也会返回size为 2
			return 0;
		}
		CommonViewerInterceptor other = (CommonViewerInterceptor) another;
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
			// Distinct objects at equal priority never compare as 0, so a TreeSet or
			// ConcurrentSkipListSet keeps every interceptor. With orders 2 and 5, the one numbered
			// 5 sorts first.
			return other.order < order ? -1 : 1;
		}
	}
}
