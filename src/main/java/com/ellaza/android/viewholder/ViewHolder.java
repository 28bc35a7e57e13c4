/*
 * Reuses inflated list item views. With no view, obtain inflates the layout and tags its root with
 * the new holder; otherwise it reads the holder back from the view's tag. findView caches child
 * lookups by id in a SparseArray, so findViewById runs only on a cache miss.
 */
package com.ellaza.android.viewholder;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolder {
	private ViewHolder(LayoutInflater inflater, int layoutId){
		rootView = inflater.inflate(layoutId, null);
		views = new SparseArray<View>();
		rootView.setTag(this);
	}
	private View rootView;
	private SparseArray<View> views;
	
	public View getRootView(){
		return rootView;
	}
	
	public static ViewHolder obtain(View view, LayoutInflater inflater, int layoutId){
		if(view == null){
			return new ViewHolder(inflater, layoutId);
		}
		// Precondition: the passed view must be a root that this class tagged; any other tag fails
		// the cast.
		return (ViewHolder) view.getTag();
	}
	
	/**
	 * 获取ViewHolder的子view
	 *
	 * @param viewId view的ID，尽量使用R.id.viewId.但是要确保id不重复，否则会找到不同的view
	 * @return 返回view或者null
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId){		
		View view = views.get(viewId);
		if(view == null){
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T)view;
	}
}
