package com.ellaza.android.viewer.search.recycleview;

import android.support.v7.widget.RecyclerView;

/** A result list row held by its viewer; onBind after the binder filled it, onRecycle when it leaves. */
public class BaseResultViewHolder extends RecyclerView.ViewHolder {
	private final BaseViewer2 viewer;

	public BaseResultViewHolder(BaseViewer2 viewer) {
		super(viewer.getContentView());
		this.viewer = viewer;
		if (itemView.getLayoutParams() == null) { // a row takes the list's width
			itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		}
	}

	public BaseViewer2 getViewer() {
		return viewer;
	}

	public void onBind() {
		viewer.getContentView().requestLayout();
	}

	public void onRecycle() {
	}
}
