package com.ellaza.android.view.assemble;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** A vertical card of AssembleItems: one text row each, with its icon, divider and tap. */
public class AssembleView extends LinearLayout {
	private ArrayList<AssembleItem> items = new ArrayList<AssembleItem>();

	public AssembleView(Context context) {
		this(context, null);
	}

	public AssembleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public ArrayList<AssembleItem> getItems() {
		return items;
	}

	/** Shows these rows in place of the ones shown. */
	public void setItems(ArrayList<AssembleItem> items) {
		this.items = items == null ? new ArrayList<AssembleItem>() : items;
		removeAllViews();
		for (final AssembleItem item : this.items) {
			TextView row = new TextView(getContext());
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			if (item.isClickable()) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						item.onClick(getContext());
					}
				});
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if (item.isShowDivider()) {
				View divider = new View(getContext());
				divider.setBackgroundColor(0xFFDDDDDD);
				addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
			bind(row, item);
		}
	}

	/** Updates the rows' content; a different set of rows is laid out anew. */
	public void setRefreshables(ArrayList<AssembleItem> items) {
		if (items == null || items.size() != this.items.size()) {
			setItems(items);
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isShowDivider() != this.items.get(i).isShowDivider()) {
				setItems(items);
				return;
			}
		}
		this.items = items;
		int row = 0;
		for (final AssembleItem item : items) {
			TextView view = (TextView) getChildAt(row);
			view.setOnClickListener(!item.isClickable() ? null : new OnClickListener() {
				@Override
				public void onClick(View v) {
					item.onClick(getContext());
				}
			});
			view.setClickable(item.isClickable());
			bind(view, item);
			row += item.isShowDivider() ? 2 : 1;
		}
	}

	private void bind(TextView row, AssembleItem item) {
		CharSequence text = item.getText();
		row.setText(text);
		row.setPadding(row.getPaddingLeft(), item.getSpacing(), row.getPaddingRight(), item.getSpacing());
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon() == null ? null
				: new BitmapDrawable(getResources(), item.getIcon()), null, null, null);
		row.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}
}
