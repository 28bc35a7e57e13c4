/*
 * Holder for the correction row, wrapping a CorrectViewer with no added behavior.
 */
package com.ellaza.android.viewer.search.recycleview;

public class CorrectViewHolder extends BaseResultViewHolder {

	public CorrectViewHolder(final CorrectViewer viewer) {
		super(viewer);
	}

}
