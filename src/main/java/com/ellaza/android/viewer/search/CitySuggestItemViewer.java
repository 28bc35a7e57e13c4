package com.ellaza.android.viewer.search;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/** A city found by what is typed on the city page; the typed part is highlighted, a tap picks it. */
public class CitySuggestItemViewer extends BaseViewer {
	private String text, keyword;
	private int position;
	private int leftSpaceRes, middleSpaceRes, rightSpaceRes;
	private SuggestViewer.OnSuggestListener listener;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		TextView tv = new TextView(inflater.getContext());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemSelected(text, position);
				}
			}
		});
		return tv;
	}

	public void setText(String text) { this.text = text; bind(); }
	public void setKeyword(String keyword) { this.keyword = keyword; bind(); }
	public void setPosition(int position) { this.position = position; }
	public void setLeftSpaceRes(int res) { this.leftSpaceRes = res; bind(); }
	public void setMiddleSpaceRes(int res) { this.middleSpaceRes = res; }
	public void setRightSpaceRes(int res) { this.rightSpaceRes = res; bind(); }
	public void setOnSuggestListener(SuggestViewer.OnSuggestListener listener) { this.listener = listener; }

	private void bind() {
		if (!(getContentView() instanceof TextView) || text == null) {
			return;
		}
		TextView tv = (TextView) getContentView();
		SpannableString s = new SpannableString(text);
		int at = keyword == null || keyword.isEmpty() ? -1 : text.indexOf(keyword);
		if (at >= 0) {
			s.setSpan(new ForegroundColorSpan(0xFF1E88E5), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(s);
		int l = leftSpaceRes == 0 ? 0 : getContext().getResources().getDimensionPixelSize(leftSpaceRes);
		int r = rightSpaceRes == 0 ? 0 : getContext().getResources().getDimensionPixelSize(rightSpaceRes);
		tv.setPadding(l, 0, r, 0);
	}

	@Override
	public void appear() {
		bind();
	}
}
