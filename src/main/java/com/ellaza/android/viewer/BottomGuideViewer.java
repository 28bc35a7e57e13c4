package com.ellaza.android.viewer;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of guide buttons (icon and text, e.g. a page's bottom functions). Works on the view it is
 * given, or on a horizontal row of its own.
 */
public class BottomGuideViewer extends BaseViewer {

	/** Icon beside the text (Horizontal) or above it (Vertical). */
	public enum DrawType {
		Horizontal, Vertical
	}

	/** A guide button's click; callers implement either name. */
	public interface OnGuideClickListener {
		default void onClick() {
		}

		default void onGuideClick() {
			onClick();
		}
	}

	/** One button: its icon, text, look and click. */
	public static class GuideItem {
		private final DrawType drawType;
		private final int iconRes;
		private final String text;
		private final OnGuideClickListener listener;
		private int textColor = 0xFF333333;
		private int pressedTextColor = 0xFF3FB7FE;
		private int textSize;
		private int iconSize;
		private int backgroundRes;
		private Drawable background;
		private int redDotRes;
		private int position;
		private BottomGuideViewer owner;

		public GuideItem(DrawType drawType, int iconRes, String text, OnGuideClickListener listener) {
			this.drawType = drawType;
			this.iconRes = iconRes;
			this.text = text;
			this.listener = listener;
		}

		public void setTextColors(int normal, int pressed) {
			textColor = normal;
			pressedTextColor = pressed;
		}

		/** Text size in pixels. */
		public void setTextSize(int px) {
			textSize = px;
		}

		/** Icon edge in pixels; 0 keeps the icon's own size. */
		public void setIconSize(int px) {
			iconSize = px;
		}

		public void setBackgroundResource(int res) {
			backgroundRes = res;
		}

		public void setBackgroundDrawable(Drawable d) {
			background = d;
		}

		public int getRedDotResource() {
			return redDotRes;
		}

		public void setRedDotResource(int res) {
			redDotRes = res;
			if (owner != null) {
				owner.render();
			}
		}

		/** Index of the button in its row. */
		public int getPosition() {
			return position;
		}
	}

	private final List<GuideItem> items = new ArrayList<GuideItem>();
	private boolean showDivider = true;
	private boolean showTopLine;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout row = new LinearLayout(inflater.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	public void addItem(GuideItem item) {
		items.add(item);
		render();
	}

	public GuideItem getItem(int index) {
		return index < items.size() ? items.get(index) : null;
	}

	public void setItem(int index, GuideItem item) {
		while (items.size() <= index) {
			items.add(null);
		}
		items.set(index, item);
		render();
	}

	public void setGuideItem(int index, GuideItem item) {
		setItem(index, item);
	}

	public void setItems(List<GuideItem> list) {
		items.clear();
		items.addAll(list);
		render();
	}

	public void setShowDivider(boolean show) {
		showDivider = show;
		render();
	}

	public void setShowTopLine(boolean show) {
		showTopLine = show;
		render();
	}

	@Override
	public void appear() {
		render();
	}

	/** Rebuilds the buttons inside the content view. */
	void render() {
		if (!(getContentView() instanceof ViewGroup)) {
			return;
		}
		ViewGroup root = (ViewGroup) getContentView();
		root.removeAllViews();
		LinearLayout row = root instanceof LinearLayout ? (LinearLayout) root : new LinearLayout(getContext());
		if (row != root) {
			root.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		row.setOrientation(LinearLayout.HORIZONTAL);
		float density = getContext().getResources().getDisplayMetrics().density;
		if (showTopLine) {
			root.setBackgroundColor(0xFFFFFFFF);
			root.setPadding(0, Math.round(density), 0, 0);
		}
		for (int i = 0; i < items.size(); i++) {
			final GuideItem item = items.get(i);
			if (item == null) {
				continue;
			}
			item.position = i;
			item.owner = this;
			if (showDivider && row.getChildCount() > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(0xFFE0E0E0);
				row.addView(divider, new LinearLayout.LayoutParams(Math.max(1, Math.round(density)),
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			row.addView(createButton(item, density), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private TextView createButton(final GuideItem item, float density) {
		TextView tv = new TextView(getContext());
		tv.setText(item.text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(new android.content.res.ColorStateList(
				new int[][] { { android.R.attr.state_pressed }, {} },
				new int[] { item.pressedTextColor, item.textColor }));
		if (item.textSize > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
		}
		Drawable icon = item.iconRes != 0 ? getContext().getResources().getDrawable(item.iconRes) : null;
		if (icon != null && item.iconSize > 0) {
			icon.setBounds(0, 0, item.iconSize, item.iconSize);
		} else if (icon != null) {
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		}
		Drawable dot = item.redDotRes != 0 ? getContext().getResources().getDrawable(item.redDotRes) : null;
		if (dot != null) {
			dot.setBounds(0, 0, dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
		}
		if (item.drawType == DrawType.Vertical) {
			tv.setCompoundDrawables(null, icon, dot, null);
		} else {
			tv.setCompoundDrawables(icon, null, dot, null);
		}
		tv.setCompoundDrawablePadding(Math.round(4 * density));
		if (item.background != null) {
			tv.setBackgroundDrawable(item.background);
		} else if (item.backgroundRes != 0) {
			tv.setBackgroundResource(item.backgroundRes);
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.listener != null) {
					item.listener.onGuideClick();
				}
			}
		});
		return tv;
	}
}
