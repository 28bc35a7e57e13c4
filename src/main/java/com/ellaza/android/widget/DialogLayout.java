package com.ellaza.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The root of a dialog's layout: caps its width at a maximum and re-lays its dialog out when the screen turns. */
public class DialogLayout extends FrameLayout {
	private int maxWidth;
	private BaseDialog currentDialog;

	public DialogLayout(Context context) {
		super(context);
	}

	public DialogLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentDialog(BaseDialog dialog) {
		currentDialog = dialog;
	}

	/** Widest the dialog may be, in pixels; 0 or less: no cap. */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (currentDialog != null) {
			currentDialog.updateOrientation();
		}
	}
}
