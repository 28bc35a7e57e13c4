/*
 * Holder for a city-suggestion row backed by a CorrectViewer, with no behavior of its own.
 */
package com.ellaza.android.viewer.search.recycleview;

public class CitySuggestViewHolder extends BaseResultViewHolder {

	public CitySuggestViewHolder(final CorrectViewer viewer) {
		super(viewer);
	}

}
