package com.ellaza.android.view.assemble;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One row of a POI's detail card (name, address, phone, prices...): the text it shows, an
 * optional icon and what a tap does. AssembleView lays the rows out at the given width.
 */
public abstract class AssembleItem {
	protected final int width;
	private boolean showDivider;
	private int spacing;

	public AssembleItem(int width) {
		this.width = width;
	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public boolean isShowDivider() {
		return showDivider;
	}

	/** Vertical padding of the row, in pixels. */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getSpacing() {
		return spacing;
	}

	/** The row's text; empty hides the row. */
	public abstract CharSequence getText();

	public Bitmap getIcon() {
		return null;
	}

	/** Whether a tap on the row does something (see onClick). */
	public boolean isClickable() {
		return false;
	}

	public void onClick(Context context) {
	}

	/** "label：value\n" when the value is there and shown. */
	protected static void line(StringBuilder b, boolean show, String label, String value) {
		if (show && value != null && value.trim().length() > 0) {
			b.append(label).append(value.trim()).append('\n');
		}
	}

	protected static CharSequence trim(StringBuilder b) {
		int n = b.length();
		while (n > 0 && b.charAt(n - 1) == '\n') {
			n--;
		}
		return b.subSequence(0, n);
	}
}
