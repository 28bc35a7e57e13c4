package com.ellaza.android.viewer.search;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of labelled cells (optionally with icons) laid into its content view, a LinearLayout:
 * rows of columnCount cells. A tap on a cell reports its index and label.
 */
public class GradViewer extends BaseViewer {
	public interface OnItemClickListener {
		void onItemClick(int index, String title);
	}

	public interface OnGradItemClickListener {
		void onGradItemClick(int position, String data);
	}

	/** Where the grid draws a border around itself. */
	public enum OuterBorderType {
		NONE, TOP, BOTTOM, ALL
	}

	protected final List<String> items = new ArrayList<String>();
	protected List<Integer> icons;
	private int columnCount = 4, textColor = 0xFF333333, borderColor = 0xFFDDDDDD, itemPadding, iconSize, textSizePx;
	private float borderWidth;
	private OuterBorderType outerBorderType = OuterBorderType.NONE;
	private Drawable outerBorder;
	private OnItemClickListener itemClickListener;
	private OnGradItemClickListener gradItemClickListener;

	public void setData(List<String> data) {
		setData(data, null);
	}

	public void setData(List<String> data, List<Integer> icons) {
		items.clear();
		if (data != null) {
			items.addAll(data);
		}
		this.icons = icons;
		rebuild();
	}

	public void setColumnCount(int columnCount) { this.columnCount = Math.max(1, columnCount); rebuild(); }
	public void setTextColor(int textColor) { this.textColor = textColor; rebuild(); }
	public void setTextSizePx(int textSizePx) { this.textSizePx = textSizePx; rebuild(); }
	public void setBorderColor(int borderColor) { this.borderColor = borderColor; rebuild(); }
	public void setBorderWidth(float borderWidth) { this.borderWidth = borderWidth; rebuild(); }
	public void setItemPadding(int itemPadding) { this.itemPadding = itemPadding; rebuild(); }
	public void setIconSize(int iconSize) { this.iconSize = iconSize; rebuild(); }
	public void setOuterBorderType(OuterBorderType type) { this.outerBorderType = type; rebuild(); }
	public void setOnItemClickListener(OnItemClickListener listener) { this.itemClickListener = listener; }
	public void setOnGradItemClickListener(OnGradItemClickListener listener) { this.gradItemClickListener = listener; }

	public int getRowCount() {
		return (items.size() + columnCount - 1) / columnCount;
	}

	/** Whether cells are rebuilt now (a batch of settings rebuilds once at its end). */
	protected boolean canRebuild() {
		return getContentView() instanceof LinearLayout;
	}

	protected void rebuild() {
		if (!canRebuild()) {
			return;
		}
		LinearLayout grid = (LinearLayout) getContentView();
		grid.removeAllViews();
		grid.setOrientation(LinearLayout.VERTICAL);
		Drawable border = null;
		if (outerBorderType != OuterBorderType.NONE && borderWidth > 0) {
			int stroke = Math.max(1, Math.round(borderWidth));
			GradientDrawable frame = new GradientDrawable();
			frame.setStroke(stroke, borderColor);
			LayerDrawable layer = new LayerDrawable(new Drawable[] { frame });
			if (outerBorderType == OuterBorderType.TOP) {
				layer.setLayerInset(0, -stroke, 0, -stroke, -stroke);
			} else if (outerBorderType == OuterBorderType.BOTTOM) {
				layer.setLayerInset(0, -stroke, -stroke, -stroke, 0);
			}
			border = layer;
			grid.setBackground(border);
		} else if (outerBorder != null && grid.getBackground() == outerBorder) {
			grid.setBackground(null);
		}
		outerBorder = border;
		LinearLayout row = null;
		for (int i = 0; i < items.size(); i++) {
			if (i % columnCount == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			row.addView(createCell(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		while (row != null && row.getChildCount() < columnCount) {
			row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
		}
	}

	protected View createCell(final int index) {
		TextView cell = new TextView(getContext());
		cell.setText(items.get(index));
		cell.setTextColor(textColor);
		cell.setGravity(Gravity.CENTER);
		int pad = itemPadding > 0 ? itemPadding : (int) (12 * getContext().getResources().getDisplayMetrics().density);
		cell.setPadding(pad, pad, pad, pad);
		if (textSizePx > 0) {
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		}
		if (icons != null && index < icons.size() && icons.get(index) != null && icons.get(index) != 0) {
			cell.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(index), 0, 0);
		}
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(index, items.get(index));
				}
				if (gradItemClickListener != null) {
					gradItemClickListener.onGradItemClick(index, items.get(index));
				}
			}
		});
		return cell;
	}

	@Override
	public void appear() {
		if (isInitViewer() || isOrientationChange()) {
			rebuild();
		}
	}
}
