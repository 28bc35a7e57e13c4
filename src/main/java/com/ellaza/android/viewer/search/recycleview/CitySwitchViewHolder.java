/*
 * Holds the current-city switch row as a TextView and styles it for the screen orientation.
 * applyLayout reads the orientation each time it runs, so calling it again after a rotation
 * restyles the row.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.util.PageOrientation;
import com.ellaza.navipreview.R;

public class CitySwitchViewHolder extends BaseResultViewHolder {

	private TextView textView;
	private boolean needsLayout = true;

	public CitySwitchViewHolder(BaseViewer2 viewer) {
		super(viewer);
		// The cast requires the base holder's itemView to be a TextView; any other view throws
		// ClassCastException here.
		textView = (TextView) itemView;
	}

	public TextView getTextView() {
		return textView;
	}

	public void applyLayout() {
		if (!needsLayout) {
			return;
		}
		// Landscape pads all four sides equally and lets the row height follow the text.
		if (PageOrientation.isScreenLandscape()) {
			textView.setPadding(LayoutUtils.getPxByDimens(R.dimen.IS7),
					LayoutUtils.getPxByDimens(R.dimen.IS7),
					LayoutUtils.getPxByDimens(R.dimen.IS7),
					LayoutUtils.getPxByDimens(R.dimen.IS7));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					LayoutUtils.getPxByDimens(R.dimen.F15));
			textView.setTextColor(LayoutUtils.getColorById(R.color.FC7));
			textView.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));
		} else {
			// Portrait fixes the row height to ITEM_H5, so the text is centered vertically and
			// padded only on the left.
			textView.setPadding(LayoutUtils.getPxByDimens(R.dimen.IS7), 0, 0, 0);
			textView.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					LayoutUtils.getPxByDimens(R.dimen.ITEM_H5)));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					LayoutUtils.getPxByDimens(R.dimen.F2));
			textView.setTextColor(LayoutUtils.getColorById(R.color.FC32));
		}
	}

}
