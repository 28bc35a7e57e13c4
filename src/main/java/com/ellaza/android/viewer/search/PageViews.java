package com.ellaza.android.viewer.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.PageManager;

/** Small builders for the plain pages of the search part: a column with a title bar, rows, buttons. */
public final class PageViews {
	private PageViews() {
	}

	static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	/** A vertical column filling its parent, white, with a title bar whose back arrow goes back. */
	public static LinearLayout page(Context context, String title) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setBackgroundColor(0xFFFFFFFF);
		column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout bar = row(column);
		bar.setBackgroundColor(0xFFF2F2F2);
		button(bar, "‹", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.back();
			}
		});
		TextView t = text(bar, title, 18);
		t.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return column;
	}

	/** The title text of a column made by page(). */
	public static TextView titleOf(LinearLayout page) {
		return (TextView) ((ViewGroup) page.getChildAt(0)).getChildAt(1);
	}

	public static LinearLayout row(ViewGroup parent) {
		LinearLayout row = new LinearLayout(parent.getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(dp(parent.getContext(), 48));
		parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	public static TextView text(ViewGroup parent, CharSequence text, int sp) {
		TextView t = new TextView(parent.getContext());
		t.setText(text);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		t.setTextColor(0xFF222222);
		int pad = dp(parent.getContext(), 12);
		t.setPadding(pad, pad / 2, pad, pad / 2);
		parent.addView(t);
		return t;
	}

	public static TextView button(ViewGroup parent, CharSequence text, View.OnClickListener listener) {
		TextView b = text(parent, text, 16);
		b.setTextColor(0xFF1E88E5);
		b.setGravity(Gravity.CENTER);
		b.setOnClickListener(listener);
		return b;
	}
}
