package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.LinearLayout;

import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.List;

/** The category grid for searches nearby, with dividers and batched settings. */
public class NearbyGradViewer extends GradViewer {
	private boolean batch;
	private boolean dividerEnabled;
	private int dividerColor = 0xFFDDDDDD;
	private boolean gradVisible = true;

	public void setItems(List<String> names, List<Integer> iconIds) {
		setData(names, iconIds);
	}

	/** While batching, settings only take effect when the batch ends (rebuild at the end if asked). */
	public void setBatchMode(boolean batch, boolean rebuildAtEnd) {
		this.batch = batch;
		if (!batch) {
			rebuild();
		}
	}

	@Override
	protected boolean canRebuild() {
		return !batch && super.canRebuild();
	}

	public void setBackgroundColorRes(int colorRes) {
		if (getContentView() != null) {
			getContentView().setBackgroundColor(LayoutUtils.getColorById(colorRes));
		}
	}

	public void setDividerColor(int color) {
		this.dividerColor = color;
		rebuild();
	}

	public void setDividerEnabled(boolean enabled) {
		this.dividerEnabled = enabled;
		rebuild();
	}

	/** Shows or hides the grid's lines (the dividers between cells); the cells stay. */
	public void setGradVisibility(int visibility) {
		this.gradVisible = visibility == View.VISIBLE;
		rebuild();
	}

	@Override
	protected void rebuild() {
		super.rebuild();
		if (dividerEnabled && gradVisible && canRebuild()) {
			LinearLayout grid = (LinearLayout) getContentView();
			grid.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			android.graphics.drawable.GradientDrawable line = new android.graphics.drawable.GradientDrawable();
			line.setColor(dividerColor);
			line.setSize(1, 1);
			grid.setDividerDrawable(line);
			for (int i = 0; i < grid.getChildCount(); i++) {
				View row = grid.getChildAt(i);
				if (row instanceof LinearLayout) {
					((LinearLayout) row).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
					((LinearLayout) row).setDividerDrawable(line);
				}
			}
		}
	}
}
