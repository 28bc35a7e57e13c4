package com.ellaza.android.viewer.search;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** A row of the search history: icon, name, address, and a drawable on the right that takes touches. */
public class PoiListItemViewer extends BaseViewer {
	public interface OnRightTouchListener {
		/** x, y in the right cell; true when the right drawable took the touch. */
		boolean onRightTouch(int x, int y);
	}

	private ImageView icon, right;
	private TextView name, address;
	private OnRightTouchListener rightTouchListener;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout row = new LinearLayout(inflater.getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
		row.setPadding(pad, 0, pad, 0);
		icon = new ImageView(inflater.getContext());
		row.addView(icon);
		LinearLayout texts = new LinearLayout(inflater.getContext());
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		name = new TextView(inflater.getContext());
		address = new TextView(inflater.getContext());
		address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		texts.addView(name);
		texts.addView(address);
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		right = new ImageView(inflater.getContext());
		row.addView(right);
		row.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_UP && rightTouchListener != null
						&& event.getX() >= right.getLeft()
						&& rightTouchListener.onRightTouch((int) event.getX() - right.getLeft(), (int) event.getY() - right.getTop());
			}
		});
		return row;
	}

	public void setIcon(int resId) { icon.setImageResource(resId); }
	public void setName(String text) { name.setText(text); }
	public void setNameColor(int colorRes) { name.setTextColor(getContext().getResources().getColor(colorRes)); }
	public void setNameSize(int dimenRes) { name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(dimenRes)); }

	public void setAddress(String text) {
		address.setText(text);
		address.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** The right drawable; its bounds are the right cell's (touches are given in that cell). */
	public void setRightDrawable(Drawable drawable) {
		right.setImageDrawable(drawable);
		if (drawable != null && drawable.getIntrinsicWidth() <= 0) {
			right.setMinimumWidth((int) (40 * getContext().getResources().getDisplayMetrics().density));
			right.setMinimumHeight((int) (40 * getContext().getResources().getDisplayMetrics().density));
		}
	}

	public void setItemBackground(Drawable background) { getContentView().setBackground(background); }
	public void setOnRightTouchListener(OnRightTouchListener listener) { this.rightTouchListener = listener; }

	@Override
	public void appear() {
	}
}
