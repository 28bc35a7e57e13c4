package com.ellaza.android.viewer.search;

import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * A block of detail text (the detail page's address and info). Settings are collected and take
 * effect on apply(); a line label is put in front of that line (line 1 is the first).
 */
public class DetailTextViewer extends BaseViewer {
	private String text;
	private final SparseArray<String> lineLabels = new SparseArray<String>();
	private int backgroundColorRes, textColorRes, textSizeRes, leftPaddingRes, topPaddingRes, bottomPaddingRes, dividerHeightRes;
	private int lineSpacingPx;
	private Point textOffset = new Point();

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		return new TextView(inflater.getContext());
	}

	public void setText(String text) { this.text = text; }
	public void setLineLabel(int line, String label) { lineLabels.put(line, label); }
	public void setBackgroundColorRes(int res) { this.backgroundColorRes = res; }
	public void setTextColorRes(int res) { this.textColorRes = res; }
	public void setTextSizeRes(int res) { this.textSizeRes = res; }
	public void setLeftPaddingRes(int res) { this.leftPaddingRes = res; }
	public void setTopPaddingRes(int res) { this.topPaddingRes = res; }
	public void setBottomPaddingRes(int res) { this.bottomPaddingRes = res; }
	public void setDividerHeightRes(int res) { this.dividerHeightRes = res; }
	public void setLineSpacingPx(int px) { this.lineSpacingPx = px; }
	public void setTextOffset(Point offset) { this.textOffset = offset == null ? new Point() : offset; }

	private int px(int res) {
		return res == 0 ? 0 : getContext().getResources().getDimensionPixelSize(res);
	}

	public void apply() {
		View view = getContentView();
		if (!(view instanceof TextView)) {
			return;
		}
		TextView tv = (TextView) view;
		SpannableStringBuilder b = new SpannableStringBuilder();
		String[] lines = text == null ? new String[0] : text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String label = lineLabels.get(i + 1);
			if (label != null && label.length() > 0) {
				int start = b.length();
				b.append(label).append("  ");
				b.setSpan(new ForegroundColorSpan(0xFF1E88E5), start, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			b.append(lines[i]);
			if (i < lines.length - 1) {
				b.append('\n');
			}
		}
		tv.setText(b);
		if (backgroundColorRes != 0) {
			tv.setBackgroundColor(getContext().getResources().getColor(backgroundColorRes));
		}
		if (textColorRes != 0) {
			tv.setTextColor(getContext().getResources().getColor(textColorRes));
		}
		if (textSizeRes != 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(textSizeRes));
		}
		tv.setLineSpacing(lineSpacingPx, 1f);
		tv.setPadding(px(leftPaddingRes) + textOffset.x, px(topPaddingRes) + textOffset.y, 0,
				px(bottomPaddingRes) + px(dividerHeightRes));
	}

	@Override
	public void appear() {
	}
}
