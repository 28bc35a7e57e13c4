package com.ellaza.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** An icon button over the map: the viewer's icon (in a column, so more can be added) on its background. */
public class MapIconView extends LinearLayout {
	private final ImageView iconView;

	public MapIconView(Context context) {
		this(context, null);
	}

	public MapIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(iconView);
	}

	public ImageView getIconView() {
		return iconView;
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}
}
