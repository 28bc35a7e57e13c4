package com.ellaza.android.drawable.correction;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ellaza.android.drawable.IconTextDrawable;
import com.ellaza.android.drawable.InsetLineDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The "did you mean" block of the result list, drawn as the row's background: a title line, then
 * one line per choice with a divider between them. A tap on a line reports that choice.
 */
public abstract class CorrectDrawable extends Drawable {
	public interface OnItemClickListener {
		void onItemClick(int position, String text);
	}

	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<String> corrections = new ArrayList<String>();
	private String queryText;
	private Drawable background, titleDrawable;
	private InsetLineDrawable divider;
	private OnItemClickListener listener;
	private int dividerSize = 1, itemHeight = 88, itemPadding = 24, titleMargin = 24;
	private int itemTextColor = 0xFF1565C0, titleColor = 0xFF666666;
	private int pressed = -1;
	private int alpha = 255;

	protected CorrectDrawable() {
		paint.setTextSize(40);
	}

	public void setCorrections(List<String> corrections) {
		this.corrections.clear();
		if (corrections != null) {
			this.corrections.addAll(corrections);
		}
		invalidateSelf();
	}

	public void setQueryText(String queryText) { this.queryText = queryText; invalidateSelf(); }
	public void setBackground(Drawable background) { this.background = background; }
	public void setTitleDrawable(IconTextDrawable titleDrawable) { this.titleDrawable = titleDrawable; }
	public void setDivider(InsetLineDrawable divider) { this.divider = divider; }
	public void setDividerSize(int dividerSize) { this.dividerSize = dividerSize; }
	public void setItemHeight(int itemHeight) { this.itemHeight = itemHeight; }
	public void setItemPadding(int itemPadding) { this.itemPadding = itemPadding; }
	public void setItemTextColor(int color) { this.itemTextColor = color; }
	public void setItemTextSize(int size) { paint.setTextSize(size); }
	public void setTitleColor(int color) { this.titleColor = color; }
	public void setTitleMargin(int titleMargin) { this.titleMargin = titleMargin; }
	public void setOnItemClickListener(OnItemClickListener listener) { this.listener = listener; }

	/** The title above the choices. */
	protected String title() {
		return queryText == null ? "您是不是要找：" : "没有找到“" + queryText + "”，您是不是要找：";
	}

	private int itemAt(float y) {
		int i = (int) ((y - getBounds().top - itemHeight) / itemHeight);
		return y - getBounds().top < itemHeight || i >= corrections.size() ? -1 : i;
	}

	public void onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = itemAt(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			int i = itemAt(event.getY());
			if (i >= 0 && i == pressed && listener != null) {
				listener.onItemClick(i, corrections.get(i));
			}
			pressed = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			pressed = -1;
			break;
		}
		invalidateSelf();
	}

	@Override
	public int getIntrinsicHeight() {
		return itemHeight * (corrections.size() + 1);
	}

	@Override
	public int getMinimumHeight() {
		return getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		if (background != null) {
			background.setBounds(b);
			background.draw(canvas);
		}
		float baseline = (itemHeight - paint.descent() - paint.ascent()) / 2;
		if (titleDrawable != null) {
			titleDrawable.setBounds(b.left, b.top, b.right, b.top + itemHeight);
			titleDrawable.draw(canvas);
		}
		setPaintColor(titleColor);
		canvas.drawText(title(), b.left + titleMargin, b.top + baseline, paint);
		for (int i = 0; i < corrections.size(); i++) {
			int top = b.top + itemHeight * (i + 1);
			if (divider != null) {
				divider.setBounds(b.left, top, b.right, top + dividerSize);
				divider.draw(canvas);
			}
			setPaintColor(i == pressed ? 0xFF888888 : itemTextColor);
			canvas.drawText(corrections.get(i), b.left + itemPadding + titleMargin, top + baseline, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	private void setPaintColor(int color) {
		paint.setColor(color);
		paint.setAlpha(Color.alpha(color) * alpha / 255);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
