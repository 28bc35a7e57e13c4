package com.ellaza.android.mapbarmap.core.inject;

import android.view.View;

/** Looks views up under a viewer's content view. */
public class ViewFinder {
	private final View root;

	public ViewFinder(View root) {
		this.root = root;
	}

	/** The view with id under the view with parentId (0: under the root); null when absent. */
	public View findViewById(int id, int parentId) {
		View parent = parentId == 0 || root == null ? root : root.findViewById(parentId);
		return parent == null ? null : parent.findViewById(id);
	}
}
