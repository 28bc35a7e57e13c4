package com.ellaza.android.viewer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.PageManager;

/**
 * Builds the plain screens of the data, voice, violation, traffic, mileage and search pages in code: a title bar
 * with a back control over a scrolling body of rows.
 */
public final class PlainViews {
	private static final String BODY = "plain_body";

	private PlainViews() {
	}

	private static int dp(Context c, float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics());
	}

	/** The screen's root; its body is found with body(root). */
	public static LinearLayout screen(Context c, String title) {
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = row(c);
		bar.setBackgroundColor(0xFF2B7DE1);
		TextView back = text(c, "<", 20);
		back.setTextColor(Color.WHITE);
		back.setPadding(dp(c, 16), dp(c, 12), dp(c, 16), dp(c, 12));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.back();
			}
		});
		TextView titleView = text(c, title, 18);
		titleView.setTextColor(Color.WHITE);
		bar.addView(back);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(c, 48)));
		ScrollView scroll = new ScrollView(c);
		LinearLayout body = new LinearLayout(c);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(dp(c, 12), dp(c, 8), dp(c, 12), dp(c, 8));
		body.setTag(BODY);
		scroll.addView(body);
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	/** Adds a control to the screen's title bar, at its right end. */
	public static void addToBar(LinearLayout root, View v) {
		((LinearLayout) root.getChildAt(0)).addView(v);
	}

	public static LinearLayout body(View root) {
		return (LinearLayout) root.findViewWithTag(BODY);
	}

	public static LinearLayout row(Context c) {
		LinearLayout row = new LinearLayout(c);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(dp(c, 48));
		return row;
	}

	public static TextView text(Context c, CharSequence s, float sp) {
		TextView t = new TextView(c);
		t.setText(s);
		t.setTextSize(sp);
		t.setTextColor(0xFF333333);
		return t;
	}

	/** A text that takes the row's free width. */
	public static TextView addWideText(LinearLayout row, CharSequence s) {
		TextView t = text(row.getContext(), s, 16);
		row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return t;
	}

	public static Button button(Context c, String s, View.OnClickListener l) {
		Button b = new Button(c);
		b.setText(s);
		b.setOnClickListener(l);
		return b;
	}

	/** A white column filling its parent under a title bar whose back arrow goes back; the caller adds the rest. */
	public static LinearLayout page(Context c, String title) {
		LinearLayout column = new LinearLayout(c);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setBackgroundColor(Color.WHITE);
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

	/** A row added to parent. */
	public static LinearLayout row(ViewGroup parent) {
		LinearLayout row = row(parent.getContext());
		parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/** A padded text added to parent. */
	public static TextView text(ViewGroup parent, CharSequence s, int sp) {
		TextView t = text(parent.getContext(), s, sp);
		int pad = dp(parent.getContext(), 12);
		t.setPadding(pad, pad / 2, pad, pad / 2);
		parent.addView(t);
		return t;
	}

	/** A text button added to parent. */
	public static TextView button(ViewGroup parent, CharSequence s, View.OnClickListener l) {
		TextView b = text(parent, s, 16);
		b.setTextColor(0xFF1E88E5);
		b.setGravity(Gravity.CENTER);
		b.setOnClickListener(l);
		return b;
	}

	public static EditText edit(Context c, String hint) {
		EditText e = new EditText(c);
		e.setHint(hint);
		e.setSingleLine(true);
		return e;
	}
}
