/*
 * Lays out styled text inside a fixed width with StaticLayout and draws it so that a chosen
 * corner, edge midpoint or centre of the text box lands on a given point. TextBuilder collects the
 * text, spans, alignment, line limit and width. AlignedTextLayout copies the builder and, in its
 * constructor, runs fitText. fitText bisects the size of each registered adjustable span until the
 * text fits in maxLineCount lines, then cuts the text with an ellipsis if it still does not fit.
 * alignAt must be called before draw, because draw translates the canvas to the anchor that
 * alignAt computes. VerticalImageSpan places drawables in the text, optionally centred on a given
 * font size and over a background colour.
 */
package com.ellaza.android.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *  可以指定文字绘制摆放位置的layout
 */
public class AlignedTextLayout {
	/**
	 * Private copy of the builder; fitText edits its text, spans and fitting entries in place.
	 */
	private TextBuilder setting;
	/**
	 * Rebuilt on every fitText pass; the last one built is what draw paints and what the size
	 * getters measure.
	 */
	private StaticLayout layout;
	/**
	 * Top-left corner of the layout on the canvas, set by alignAt; it is null until then, which
	 * makes draw throw.
	 */
	private Point anchor;
	/**
	 * Size caches, where -1 means not read yet; because layout is set in the constructor, the
	 * first value read is kept for the life of the object.
	 */
	private int cachedWidth = -1;
	private int cachedHeight = -1;
	/**
	 * 对齐方式：水平方向 左/中/右，垂直方向 上/中/下
	 */
	public static final int LEFT_TOP = 1;
	/**
	 * Within each horizontal group of three the values go top, vertical centre, bottom; fitText
	 * and alignAt switch on these exact numbers, and any other value matches neither switch.
	 */
	public static final int LEFT_CENTER = 2;
	public static final int LEFT_BOTTOM = 3;
	public static final int CENTER_TOP = 4;
	public static final int CENTER = 5;
	public static final int CENTER_BOTTOM = 6;
	public static final int RIGHT_TOP = 7;
	public static final int RIGHT_CENTER = 8;
	public static final int RIGHT_BOTTOM = 9;

	/**
	 * Construct a layout from a copy of the given builder.
	 *
	 * @param builder
	 *            The builder to build the final text.
	 */
	public AlignedTextLayout(TextBuilder builder) {
		// Later changes to the builder do not reach this layout. The fitting entries are copied
		// too, so fitText does not change the VariableData objects the source builder holds.
		setting = new TextBuilder(builder);
		if (Log.isLoggable(LogTag.DRAW, 3)) {
			Log.i(LogTag.DRAW, " -->> ," + "this=" + this + "," + "setting.textPaint.getColor()="
					+ setting.textPaint.getColor() + "," + "setting.textPaint.getTextSize()="
					+ setting.textPaint.getTextSize() + "," + "setting.align=" + setting.align + ","
					+ "setting.maxLineCount=" + setting.maxLineCount + "," + "setting.outerWidth="
					+ setting.outerWidth + "," + "setting.spacingmult=" + setting.spacingMult + ","
					+ "setting.ssb.toString()=" + setting.text.toString());
		}
		// Builds the layout. It must run before getWidth, getHeight, alignAt or draw.
		fitText();// 尝试填充文字，来优化显示效果
	}

	/**
	 * Lays out the text, moves the first adjustable span one bisection step, and calls itself
	 * again, so each pass narrows one entry's range until it is under 2 px wide and the entry is
	 * dropped. Only when no entries remain does it cut the last allowed line. Example with text
	 * size 20, proportion 1.0 and minProportion 0.5: too many lines sets the maximum to 1.0 and
	 * the range to 10..20, so the next try is 15 px (0.75); if that fits, the minimum becomes
	 * 0.75, the range 15..20, and the next try is 17 px.
	 */
	private void fitText() {
		// Horizontal placement inside outerWidth; an align value outside 1-9 keeps ALIGN_NORMAL.
		Layout.Alignment realAlign = Layout.Alignment.ALIGN_NORMAL;
		switch (setting.align) {
		case LEFT_TOP:
		case LEFT_CENTER:
		case LEFT_BOTTOM:
			realAlign = Layout.Alignment.ALIGN_NORMAL;
			break;
		case CENTER_TOP:
		case CENTER:
		case CENTER_BOTTOM:
			realAlign = Layout.Alignment.ALIGN_CENTER;
			break;
		case RIGHT_TOP:
		case RIGHT_CENTER:
		case RIGHT_BOTTOM:
			realAlign = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		}
		// Whole text at full width, with outerWidth also passed as the ellipsis width; the line
		// count of this layout decides the bisection step below.
		layout = new StaticLayout(setting.text, 0, setting.text.length(), setting.textPaint, setting.outerWidth, realAlign,
				setting.spacingMult, 0, true, TextUtils.TruncateAt.END, setting.outerWidth);
		int lineCount = layout.getLineCount();
		if (Log.isLoggable(LogTag.DRAW, 2)) {
			Log.d(LogTag.DRAW, " -->> ," + "setting.variableDataList.size()=" + setting.variableDataList.size());
		}
		Iterator<VariableData> iterator = setting.variableDataList.iterator();
		// Only the first remaining entry is adjusted per pass; later entries wait until it has
		// been removed.
		if (iterator.hasNext()) {
			VariableData variableData = iterator.next();
			if (Log.isLoggable(LogTag.DRAW, 2)) {
				Log.d(LogTag.DRAW, " -->> ," + "variableData=" + variableData);
			}
			if (variableData instanceof ProportionVariable) {
				ProportionVariable vsd = (ProportionVariable) variableData;
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "setting.maxLineCount >= lineCount=" + (setting.maxLineCount >= lineCount));
				}
				// A try that fits becomes the new lower bound, and one that fails becomes the
				// upper bound; the upper bound starts at the requested proportion, so the search
				// runs between the minimum and that value.
				if (setting.maxLineCount >= lineCount) {// 如果调整字体，可以显示完整
					vsd.minProportion = vsd.proportion;// 放大其最小值
					if (Log.isLoggable(LogTag.DRAW, 2)) {
						Log.d(LogTag.DRAW, " -->> ," + "vsd.minProportion=" + vsd.minProportion);
					}
				} else {// 失败
					vsd.maxProportion = vsd.proportion;// 缩小其最大值
					if (Log.isLoggable(LogTag.DRAW, 2)) {
						Log.d(LogTag.DRAW, " -->> ," + "vsd.maxProportion=" + vsd.maxProportion);
					}
				}
				// The bounds are turned into whole pixels of the paint's size so the stop test
				// works in pixels; the cast truncates, so 0.55 × 20 gives 11.
				int maxSize = (int) (vsd.maxProportion * setting.textPaint.getTextSize());
				int minSize = (int) (vsd.minProportion * setting.textPaint.getTextSize());
				int diff = maxSize - minSize;
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "maxSize=" + maxSize + "," + "minSize=" + minSize + "," + "diff=" + diff);
				}
				float size = minSize;
				// With under 2 px between the bounds the entry is finished: size falls back to the
				// lower bound, which is the last try that fitted or else the given minimum, and
				// the entry leaves the list so the next pass moves on.
				if (diff < 2) {// 已经不能缩小了
					iterator.remove();// 不再拟合该位置
				} else {
					// Integer midpoint; for example, bounds 15 and 20 give 15 + 5 / 2 = 17.
					size += diff / 2;
				}
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "size=" + size);
				}
				// Stored back as a fraction of the paint size, so the next pass derives its bounds
				// from it.
				vsd.proportion = (size / setting.textPaint.getTextSize());
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "vsd.currentProportion=" + vsd.proportion);
				}
				// 设置span
				setting.text.removeSpan(vsd.span);
				// The old span is removed through the reference kept in the entry and replaced
				// over the same range, so the range carries only the entry's latest size span.
				RelativeSizeSpan span = new RelativeSizeSpan(vsd.proportion);
				setting.text.setSpan(span, vsd.range.start, vsd.range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vsd.span = span;
			} else if (variableData instanceof IntSizeVariable) {
				IntSizeVariable vsd = (IntSizeVariable) variableData;
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "setting.maxLineCount >= lineCount=" + (setting.maxLineCount >= lineCount));
				}
				// Same bisection in absolute pixels: a size that fits raises minSize, one that
				// fails lowers maxSize, and maxSize starts at the requested size.
				if (setting.maxLineCount >= lineCount) {// 如果调整字体，可以显示完整
					vsd.minSize = vsd.size;// 放大其最小值
					if (Log.isLoggable(LogTag.DRAW, 2)) {
						Log.d(LogTag.DRAW, " -->> ," + "vsd.minSize=" + vsd.minSize);
					}
				} else {// 失败
					vsd.maxSize = vsd.size;// 缩小其最大值
					if (Log.isLoggable(LogTag.DRAW, 2)) {
						Log.d(LogTag.DRAW, " -->> ," + "vsd.maxSize=" + vsd.maxSize);
					}
				}
				int maxSize = vsd.maxSize;
				int minSize = vsd.minSize;
				int diff = maxSize - minSize;
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "diff=" + diff);
				}
				int size = minSize;
				if (diff < 2) {// 已经不能缩小了
					iterator.remove();// 不再拟合该位置
				} else {
					size += diff / 2;
				}
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "size=" + size);
				}
				vsd.size = size;
				// 设置span
				setting.text.removeSpan(vsd.span);
				AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
				setting.text.setSpan(span, vsd.range.start, vsd.range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				vsd.span = span;
			}
			// Each pass rebuilds the layout with the new span; recursion depth grows with the
			// number of entries and the bisection steps each one takes.
			fitText();// 回调自己，直到不能再优化该段字体之前这过程 或 直至字体显示能够不换行
		} else {
			if (Log.isLoggable(LogTag.DRAW, 2)) {
				Log.d(LogTag.DRAW, " -->> ," + "setting.maxLineCount=" + setting.maxLineCount + "," + "lineCount=" + lineCount);
			}
			// All entries are settled and the text still needs more than maxLineCount lines, so
			// the layout is rebuilt to end on the last allowed line, index maxLineCount − 1.
			if (setting.maxLineCount < lineCount) {// end了都不能满足不换行
				int line = setting.maxLineCount - 1;
				// The cut starts from the last character shown on that line and that line's
				// current pixel width.
				int ellipsizedLength = layout.getLineVisibleEnd(line);
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "ellipsizedLength=" + ellipsizedLength + ","
							+ "setting.ssb.length()=" + setting.text.length());
				}
				int ellipsizedWidth = (int) layout.getLineMax(line);
				int i = ellipsizedLength;
				boolean addEllipsis = false;
				// Following characters are added one at a time while they fit in outerWidth. For
				// example, with width 200 and a line at 180, two 12 px characters give 192 and
				// then 204 ≥ 200, so the cut falls before the second character.
				for (; i < setting.text.length(); i++) {
					CharSequence measureText = setting.text.subSequence(i, i + 1);
					if (Log.isLoggable(LogTag.DRAW, 2)) {
						Log.d(LogTag.DRAW, " -->> ," + "i=" + i + "," + "measureText=" + measureText);
					}
					int desiredWidth = (int) StaticLayout.getDesiredWidth(setting.text, i, i + 1, setting.textPaint);
					int newEllipsizedWidth = ellipsizedWidth + desiredWidth;
					if (Log.isLoggable(LogTag.DRAW, 2)) {
						Log.d(LogTag.DRAW, " -->> ," + "charWidth=" + desiredWidth + "," + "newLineWidth="
								+ newEllipsizedWidth);
					}
					if (newEllipsizedWidth >= setting.outerWidth) {
						ellipsizedLength = i;
						break;
					}
					// A line break with room still left stops the scan too, and flags that an
					// ellipsis must be forced at that point.
					if (newEllipsizedWidth < setting.outerWidth && (measureText.toString().equals("\r") || measureText.toString().equals("\n"))) {
						addEllipsis = true;
						ellipsizedLength = i;
						break;
					}
					ellipsizedWidth = newEllipsizedWidth;
				}
				if (addEllipsis) {
					// 在换行处插入字符，使末尾显示省略号
					setting.text.insert(ellipsizedLength, "一");
					// The inserted character, written into this layout's copy of the text and not
					// the builder's, is counted into the cut length and its measured width is
					// added to the run.
					ellipsizedLength += 1;
					ellipsizedWidth = (int) (StaticLayout.getDesiredWidth(setting.text, ellipsizedLength - 1, ellipsizedLength,
							setting.textPaint) + ellipsizedWidth);
				}
				// One pixel less than the measured run is passed as the ellipsis width below, so
				// the run is wider than that width.
				ellipsizedWidth--;
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "ellipsizedLength=" + ellipsizedLength + "," + "ellipsizedWidth="
							+ ellipsizedWidth);
				}
				// Final layout covers only text [0, ellipsizedLength), with END truncation against
				// the reduced width.
				layout = new StaticLayout(setting.text, 0, ellipsizedLength, setting.textPaint, setting.outerWidth, realAlign,
						setting.spacingMult, 0, true, TextUtils.TruncateAt.END, ellipsizedWidth);
				if (Log.isLoggable(LogTag.DRAW, 2)) {
					Log.d(LogTag.DRAW, " -->> ," + "staticLayout.getLineMax(0)=" + layout.getLineMax(0) + ","
							+ "staticLayout.getLineWidth(0)=" + layout.getLineWidth(0));
				}
			}
		}
	}

	/**
	 * Paints the layout with its top-left corner at the anchor; alignAt must have run first or
	 * this throws, and the save/restore pair keeps the translation off the caller's canvas.
	 */
	public void draw(Canvas canvas) {
		if (Log.isLoggable(LogTag.DRAW, 3)) {
			Log.i(LogTag.DRAW, " -->> , this = " + this + ", point = " + anchor);
		}
		if (anchor == null) {
			throw new RuntimeException("need alignReferencePoint");
		}
		int savedCount = canvas.save();
		canvas.translate(anchor.x, anchor.y);
		layout.draw(canvas);
		canvas.restoreToCount(savedCount);
	}

	/**
	 * A StaticLayout reports the width it was built with, which here is outerWidth rather than the
	 * longest line, so alignAt places the whole box.
	 */
	public int getWidth() {
		if (cachedWidth < 0 && layout != null) {
			cachedWidth = layout.getWidth();
		}
		return cachedWidth;
	}

	/**
	 * Height of all laid-out lines, cached on first read.
	 */
	public int getHeight() {
		if (cachedHeight < 0 && layout != null) {
			cachedHeight = layout.getHeight();
		}
		return cachedHeight;
	}

	/**
	 * Returns 0 without a layout; otherwise i must be a valid line index of the layout.
	 */
	public int getLineBottom(int i) {
		return layout != null ? layout.getLineBottom(i) : 0;
	}

	public int getLineBaseline(int i) {
		return layout != null ? layout.getLineBaseline(i) : 0;
	}

	/**
	 * Turns the reference point into the layout's top-left corner by subtracting the whole or half
	 * width and height, as the alignment needs. Example: CENTER with width 200 and height 40 at
	 * (100, 100) gives an anchor of (0, 80). A new Point is made each time, so the caller's point
	 * is not changed; an align value outside 1-9 leaves the previous anchor in place.
	 */
	public void alignAt(Point point) {
		switch (setting.align) {
		case LEFT_TOP:
			anchor = new Point(point);
			break;
		case LEFT_CENTER:
			anchor = new Point(point);
			anchor.y = anchor.y - getHeight() / 2;
			break;
		case LEFT_BOTTOM:
			anchor = new Point(point);
			anchor.y = anchor.y - getHeight();
			break;
		case CENTER_TOP:
			anchor = new Point(point);
			anchor.x = anchor.x - getWidth() / 2;
			break;
		case CENTER:
			anchor = new Point(point);
			anchor.x = anchor.x - getWidth() / 2;
			anchor.y = anchor.y - getHeight() / 2;
			break;
		case CENTER_BOTTOM:
			anchor = new Point(point);
			anchor.x = anchor.x - getWidth() / 2;
			anchor.y = anchor.y - getHeight();
			break;
		case RIGHT_TOP:
			anchor = new Point(point);
			anchor.x = anchor.x - getWidth();
			break;
		case RIGHT_CENTER:
			anchor = new Point(point);
			anchor.x = anchor.x - getWidth();
			anchor.y = anchor.y - getHeight() / 2;
			break;
		case RIGHT_BOTTOM:
			anchor = new Point(point);
			anchor.x = anchor.x - getWidth();
			anchor.y = anchor.y - getHeight();
			break;
		}
	}

	/**
	 * 为{@link ImageSpan}添加水平padding
	 */
	public static class VerticalImageSpan extends ImageSpan {
		/**
		 * Marks textSize and backgroundColor as not set; with textSize unset, sizing and placement
		 * follow ImageSpan's own rules.
		 */
		public static final int UNSET = -1024;
		private WeakReference<Drawable> drawableRef;
		private float textSize = UNSET; // textSize sp
		/**
		 * Extra width painted on each side of the background only, taken from
		 * LayoutUtils.dp2px(1.0F); it is not part of the width that getSize reports.
		 */
		private int horizontalPadding = LayoutUtils.dp2px(1.0F); // horizontalPadding px
		private int backgroundColor = UNSET; // backgroundColor
		/**
		 * Used only for the background rectangle; placement uses the drawable's bounds.
		 */
		private int width; // drawable width

		/**
		 * @param b
		 *            图片
		 * @param width
		 *            图片宽度，用于绘制背景
		 * @param backgroundColor
		 *            背景颜色，{@link #UNSET}表示无背景
		 * @param textSize
		 *            水平中线测量textsize，主要用于线宽为1px的图片
		 */
		public VerticalImageSpan(Drawable b, String source, int verticalAlignment, int width, int backgroundColor, float textSize) {
			super(b, source, verticalAlignment);
			this.width = width;
			this.backgroundColor = backgroundColor;
			this.textSize = textSize;
		}

		/**
		 * With a textSize set, reports the drawable's right bound as the width. When font metrics
		 * are passed in, it rewrites them so the line's vertical extent is the drawable's height
		 * centred on the middle of a font of that size. Example: ascent -20 and descent 5 give
		 * height 25 and centre -8, so a 10 px drawable sets ascent and top to -13 and descent and
		 * bottom to -3. The given paint's text size is changed as a side effect.
		 */
		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			int size = 0;
			if (textSize == UNSET) {
				size = super.getSize(paint, text, start, end, fm);
			} else {
				Drawable d = getDrawable();
				Rect rect = d.getBounds();
				if (fm != null) {
					if (textSize != UNSET) {
						paint.setTextSize(textSize);
					}
					Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
					int fontHeight = fmPaint.descent - fmPaint.ascent; // 修改Paint对象后，必须用该Paint对象实例直接重新获取到的fmPaint
					int drHeight = rect.bottom - rect.top;
					int centerY = fmPaint.ascent + fontHeight / 2;
					fm.ascent = centerY - drHeight / 2;
					fm.top = fm.ascent;
					fm.bottom = centerY + drHeight / 2;
					fm.descent = fm.bottom;
				}
				size = rect.right;
			}
			return size;
		}

		/**
		 * Fills the background first, clipped to the given width plus padding on each side and to
		 * the full line height. It then draws the drawable at x and a vertical offset: centred on
		 * the textSize font when that is set, otherwise with its bottom on the line bottom, raised
		 * by the font descent for ALIGN_BASELINE.
		 */
		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			Drawable b = getCachedDrawable();
			int centerY = bottom;
			if (backgroundColor != UNSET) {
				int sc = canvas.save();
				canvas.clipRect(x - horizontalPadding, top, x + width + horizontalPadding, bottom);
				canvas.drawColor(backgroundColor);
				canvas.restoreToCount(sc);
			}
			// A separate save for the translation, undone by the restore after drawing.
			canvas.save();
			int transY = centerY - b.getBounds().bottom;
			if (mVerticalAlignment == ALIGN_BASELINE) {
				transY -= paint.getFontMetricsInt().descent;
			}
			canvas.translate(x, textSize != UNSET ? computeVerticalOffset(y, paint, b) : transY);
			b.draw(canvas);
			canvas.restore();
		}

		/**
		 * Finds the top of the drawable so that its middle meets the middle of a textSize font
		 * around the baseline. Baseline plus descent is the font bottom, half the font height
		 * above that is its middle, and half the drawable height above the middle is the top.
		 * Example: baseline 100, ascent -20, descent 5 and a 10 px drawable give bottom 105,
		 * middle 93 and a result of 88. This also sets the paint's text size.
		 */
		private int computeVerticalOffset(int baseLine, Paint paint, Drawable b) {
			paint.setTextSize(textSize);
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.descent - fmPaint.ascent; // 修改Paint对象后，必须用该Paint对象实例直接重新获取到的fmPaint
			int bottom = baseLine + fmPaint.descent;
			int transY = bottom - fontHeight / 2;
			transY -= (b.getBounds().bottom - b.getBounds().top) / 2;
			return transY;
		}

		/**
		 * 通过弱引用缓存Drawable
		 */
		private Drawable getCachedDrawable() {
			// Reuses the drawable while something still holds it strongly; once it has been
			// collected, getDrawable is called again and the new result is cached.
			WeakReference<Drawable> wr = drawableRef;
			Drawable d = null;
			if (wr != null)
				d = wr.get();
			if (d == null) {
				d = getDrawable();
				drawableRef = new WeakReference<Drawable>(d);
			}
			return d;
		}
	}

	/**
	 * 文字样式设置，适用于比较特殊的文本摆放场景
	 */
	public static class TextBuilder {
		/**
		 * Text with every applied span; AlignedTextLayout copies it, so changes made after
		 * construction do not reach a layout that is already built.
		 */
		private SpannableStringBuilder text = new SpannableStringBuilder();
		/**
		 * Entries for spans whose size fitText may shrink, kept in registration order, which is
		 * also the order fitText settles them in.
		 */
		private ArrayList<VariableData> variableDataList = new ArrayList<VariableData>();
		/**
		 * <ol>
		 * <li>left top 本来默认</li>
		 * <li>left center</li>
		 * <li>left bottom</li>
		 * </ol>
		 * <ol>
		 * <li>center top</li>
		 * <li>center center</li>
		 * <li>center bottom</li>
		 * </ol>
		 * <ol>
		 * <li>right top</li>
		 * <li>right center</li>
		 * <li>right bottom</li>
		 * </ol>
		 */
		private int align = AlignedTextLayout.LEFT_TOP;
		/**
		 * 允许显示的最大行数
		 */
		private int maxLineCount = Integer.MAX_VALUE;
		/**
		 * 为1则表示正常带行距模式
		 */
		private float spacingMult = 1;
		/**
		 * Layout width in pixels, 0 by default.
		 */
		private int outerWidth = 0;
		/**
		 * Private copy of the given paint, so later changes to the caller's paint do not reach
		 * this builder.
		 */
		private TextPaint textPaint;

		/**
		 * 默认会左上角对齐
		 *
		 * @param textPaint
		 *            <code>textPaint.getTextAlign()!={@link Paint.Align#LEFT}</code>, 会抛出异常{@link RuntimeException}
		 */
		public TextBuilder(@NonNull TextPaint textPaint) {
			checkAlign(textPaint);
			this.textPaint = new TextPaint(textPaint);
		}

		/**
		 * @param textPaint
		 *            <code>textPaint.getTextAlign()!={@link Paint.Align#LEFT}</code>, 会抛出异常{@link RuntimeException}
		 * @param align
		 * @param maxLineCount
		 * @param spacingMult
		 * @param outerWidth
		 */
		public TextBuilder(@NonNull TextPaint textPaint, int align, int maxLineCount, float spacingMult, int outerWidth) {
			checkAlign(textPaint);
			this.textPaint = new TextPaint(textPaint);
			this.align = align;
			this.maxLineCount = maxLineCount;
			this.spacingMult = spacingMult;
			this.outerWidth = outerWidth;
		}

		/**
		 * 拷贝
		 *
		 * @param copy
		 */
		@SuppressWarnings("unchecked")
		private TextBuilder(@NonNull TextBuilder copy) {
			// The new text carries the same span objects, and each fitting entry is copied.
			this(copy.textPaint, copy.align, copy.maxLineCount, copy.spacingMult, copy.outerWidth);
			// Same characters and same span objects as the source; fitText depends on this,
			// because the span references in the copied entries must be present in this text for
			// removeSpan to find them.
			this.text = new SpannableStringBuilder(copy.text);
			this.variableDataList = new ArrayList<VariableData>();
			for (VariableData data : copy.variableDataList) {
				if (data instanceof ProportionVariable) {
					ProportionVariable p = (ProportionVariable) data;
					// A fresh entry with the same range and span reference and the same bounds, so
					// fitting edits made to it leave the source entry as it was.
					ProportionVariable v = new ProportionVariable(p.range, p.minProportion, p.proportion, p.span);
					v.maxProportion = p.maxProportion;
					this.variableDataList.add(v);
				} else if (data instanceof IntSizeVariable) {
					IntSizeVariable s = (IntSizeVariable) data;
					IntSizeVariable v = new IntSizeVariable(s.range, s.minSize, s.size, s.span);
					v.maxSize = s.maxSize;
					this.variableDataList.add(v);
				} else {
					// Entries of any other type are shared with the source, not copied.
					this.variableDataList.add(data);
				}
			}
		}

		/**
		 * 检查文字必须为左对齐
		 * 
		 * @param textPaint
		 */
		private void checkAlign(@NonNull TextPaint textPaint) {
			// Any paint alignment other than LEFT is refused; horizontal placement comes from the
			// align setting instead.
			if (textPaint.getTextAlign() != Paint.Align.LEFT)
				throw new RuntimeException("text must align left");
		}

		/**
		 * @param text
		 *            可以为null
		 * @return 范围
		 */
		public StyledRange appendText(String text) {
			// Null is stored as empty text, which gives an empty range. Example: with "ab" already
			// present, appending "cd" returns the range 2 to 4.
			text = text == null ? "" : text;
			int start = this.text.length();
			this.text.append(text);
			int end = this.text.length();
			return new StyledRange(start, end);
		}

		/**
		 * [2] 设置前景色
		 *
		 * @param color
		 *            颜色值
		 *
		 * @param range
		 */
		public void setForegroundColor(Range2 range, int color) {
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			// The span is exclusive at both ends, so text appended right after the range does not
			// take the colour; the range must lie within the current text.
			text.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * [2] 设置背景
		 *
		 * @param color
		 *            颜色值
		 *
		 * @param range
		 */
		public void setBackgroundColor(Range2 range, int color) {
			BackgroundColorSpan span = new BackgroundColorSpan(color);
			text.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * [2] drawable文字，对应图片宽高自适应
		 *
		 * @param resDrawable
		 */
		public void appendDrawable(@DrawableRes int resDrawable) {
			// Resolved through GlobalUtil's resources, then added at intrinsic size with baseline
			// alignment.
			appendDrawable(GlobalUtil.getResources().getDrawable(resDrawable));
		}

		/**
		 * [3] drawable文字，设置高度
		 *
		 * @param resDrawable
		 * @param height
		 */
		public void appendDrawableHeight(@DrawableRes int resDrawable, int height) {
			// No textSize for centring and no background is given, so the image uses ImageSpan's
			// sizing with baseline alignment.
			appendDrawableWidth(resDrawable, height, VerticalImageSpan.UNSET);
		}

		/**
		 * [3] drawable文字，设置高度和测量textsize
		 *
		 * @param resDrawable
		 * @param height
		 * @param textSize
		 *            水平中线测量textsize，主要用于线宽为1px的图片
		 * @return 实际宽度
		 */
		public int appendDrawableWidth(@DrawableRes int resDrawable, int height, float textSize) {
			return appendDrawableFull(resDrawable, height, VerticalImageSpan.UNSET, textSize);
		}

		/**
		 * [3] 设置{@link VerticalImageSpan}
		 *
		 * @param resDrawable
		 * @param height
		 * @param textSize
		 *            水平中线测量textsize，主要用于线宽为1px的图片
		 * @param backgroundColor
		 * @return 实际宽度
		 */
		public int appendDrawableFull(@DrawableRes int resDrawable, int height, int backgroundColor, float textSize) {
			// Width follows the height and keeps the aspect ratio, so a 40×20 drawable asked for
			// height 10 becomes 20 wide; with a height of 0 or less, the intrinsic width is kept
			// and returned.
			Drawable drawable = GlobalUtil.getResources().getDrawable(resDrawable);
			int width = drawable.getIntrinsicWidth();
			if (height > 0) {
				width = drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight();
			}
			appendDrawableSpan(drawable, null, width, height, ImageSpan.ALIGN_BASELINE, backgroundColor, textSize);
			return width;
		}

		/**
		 * [3] 输入{@linkplain Drawable}，可以指定宽高，可以选择对齐方式
		 *
		 * @param drawable
		 * @param width
		 * @param height
		 * @param verticalAlignment
		 */
		public void appendDrawableSpan(Drawable drawable, String source, int width, int height, int verticalAlignment, int backgroundColor,
				float textSize) {
			// Bounds are set only when both sizes are positive; otherwise the drawable keeps
			// whatever bounds it already had.
			if (height > 0 && width > 0) {
				drawable.setBounds(0, 0, width, height);
			}
			VerticalImageSpan span = new VerticalImageSpan(drawable, source, verticalAlignment, width, backgroundColor, textSize);
			int start = text.length();
			// 对象替代字符
			text.append("\ufffc");
			// The span covers exactly the single placeholder character appended above.
			text.setSpan(span, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * [2] drawable文字，默认基线对齐
		 *
		 * @param ic
		 */
		public void appendDrawable(Drawable ic) {
			appendImage(ic, ImageSpan.ALIGN_BASELINE);
		}

		public void appendDrawableRes(int pic, int alignType) {
			Drawable ic = GlobalUtil.getResources().getDrawable(pic);
			appendImage(ic, alignType);
		}

		public void appendImage(Drawable ic, int alignBottom) {
			// ImageSpan measures and draws from the drawable's bounds, so they are set to the
			// intrinsic size first; alignBottom is passed through as the vertical alignment.
			ic.setBounds(0, 0, ic.getIntrinsicWidth(), ic.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(ic, alignBottom);
			int start = text.length();
			text.append("\ufffc");
			text.setSpan(span, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * [2] 相对大小
		 * 
		 * @param range
		 * @param proportion
		 */
		public void setRelativeSize(Range2 range, float proportion) {
			RelativeSizeSpan span = new RelativeSizeSpan(proportion);
			text.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * [2] 参考{@link #setRelativeSize(Range2, float)}<br>
		 * 相对大小，字体按比例缩放，在fitText()里控制。
		 *
		 * @param range
		 * @param minProportion
		 *            最小值
		 * @param proportion
		 *            默认值
		 */
		public void setProportionalSize(Range2 range, float minProportion, float proportion) {
			// The span is created at the default proportion, and its entry keeps a reference to it
			// so fitText can swap it later; the entry's upper bound starts at that proportion.
			RelativeSizeSpan span = new RelativeSizeSpan(proportion);
			text.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			variableDataList.add(new ProportionVariable(range, minProportion, proportion, span));
		}

		/**
		 * [2] 绝对大小
		 *
		 * @param range
		 * @param fontSize
		 * @return 起止range {@link Range2}
		 */
		public Range2 setAbsoluteSize(Range2 range, int fontSize) {
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(fontSize);
			text.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return range;
		}

		/**
		 * [2] 固定大小+调整span，在fitText()里控制
		 * 
		 * @param range
		 * @param minFontSize
		 *            最小尺寸
		 * @param fontSize
		 *            默认尺寸
		 */
		public void setAdjustableSize(Range2 range, int minFontSize, int fontSize) {
			// Same as setProportionalSize, but in pixels: the entry bisects between minFontSize
			// and fontSize.
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(fontSize);
			text.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			variableDataList.add(new IntSizeVariable(range, minFontSize, fontSize, span));
		}

		/**
		 * 清空
		 */
		public void clear() {
			// Drops the text with its spans and every fitting entry; paint, alignment, line limit,
			// spacing and width are kept.
			text.clear();
			variableDataList.clear();
		}

		public void setAlign(int align) {
			this.align = align;
		}

		/**
		 * @param spacingMult
		 */
		public void setSpacingMult(float spacingMult) {
			this.spacingMult = spacingMult;
		}

		public int getOuterWidth() {
			return outerWidth;
		}

		public void setOuterWidth(int outerWidth) {
			// A negative width is clamped to 0.
			this.outerWidth = outerWidth < 0 ? 0 : outerWidth;
		}

		/**
		 * @param textPaint
		 */
		public void setTextPaint(TextPaint textPaint) {
			checkAlign(textPaint);
			// Checked and then copied, as in the constructors.
			this.textPaint = new TextPaint(textPaint);
		}

		public int getMaxLineCount() {
			return maxLineCount;
		}

		public void setMaxLineCount(int maxLineCount) {
			this.maxLineCount = maxLineCount;
		}

		/**
		 * 可链式设置样式的范围
		 *
		 */
		public class StyledRange extends AlignedTextLayout.Range2 {

			/**
			 * StyledRange is an inner class, so each of its methods applies a span through the
			 * builder that created it and returns the same range for chaining, as in
			 * appendText(s).color(c).absoluteSize(30).
			 */
			public StyledRange(int start, int end) {
				super(start, end);
			}

			public StyledRange color(int color) {
				setForegroundColor(StyledRange.this, color);
				return StyledRange.this;
			}

			public StyledRange relativeSize(float proportion) {
				setRelativeSize(StyledRange.this, proportion);
				return StyledRange.this;
			}

			public StyledRange proportionalSize(float minProportion, float proportion) {
				setProportionalSize(StyledRange.this, minProportion, proportion);
				return StyledRange.this;
			}

			public StyledRange absoluteSize(int fontSize) {
				setAbsoluteSize(StyledRange.this, fontSize);
				return StyledRange.this;
			}

			public StyledRange adjustableSize(int minFontSize, int fontSize) {
				setAdjustableSize(StyledRange.this, minFontSize, fontSize);
				return StyledRange.this;
			}

		}

		/**
		 * [3] 追加文字，可加粗
		 * 
		 * @param str
		 * @param isBold
		 * @return
		 */
		public StyledRange appendStyledText(String str, boolean isBold) {
			// The bold span is exclusive at both ends, so later appends are not bold.
			StyledRange range = appendText(str);
			if (isBold) {
				StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
				text.setSpan(styleSpan, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return range;
		}
	}

	/**
	 * Half-open bounds in the builder's text, with start inclusive and end exclusive; fitText
	 * reads the public fields on every pass, so changing them moves where the replacement span
	 * lands.
	 */
	public static class Range2 {
		public Range2(int start, int end) {
			this.start = start;
			this.end = end;
		}

		/**
		 * 相当于 s.substring(start, end)的范围
		 */
		public int start;
		/**
		 * 相当于 s.substring(start, end)的范围
		 */
		public int end;
	}

	public static class VariableData {
		/**
		 * Characters that the span covers.
		 */
		public Range2 range;
		/**
		 * 用于操作变量span
		 */
		public MetricAffectingSpan span;

		public VariableData(Range2 range, MetricAffectingSpan span) {
			this.range = range;
			this.span = span;
		}
	}

	/**
	 * Fitting entry for a relative size: fitText bisects proportion between minProportion and
	 * maxProportion, all of them fractions of the paint's text size.
	 */
	public static class ProportionVariable extends VariableData {
		public float proportion;
		/**
		 * 最小缩放值
		 */
		public float minProportion;
		/**
		 * 最大缩放值
		 */
		public float maxProportion;

		public ProportionVariable(Range2 range, float minProportion, float proportion, MetricAffectingSpan span) {
			super(range, span);
			this.proportion = proportion;
			this.minProportion = minProportion;
			// The upper bound starts at the requested proportion.
			this.maxProportion = proportion;
		}
	}

	/**
	 * Same as ProportionVariable, but in whole pixels for an AbsoluteSizeSpan.
	 */
	public static class IntSizeVariable extends VariableData {
		public int size;
		/**
		 * 最小size值
		 */
		public int minSize;
		/**
		 * 最大size值
		 */
		public int maxSize;

		public IntSizeVariable(Range2 range, int minSize, int size, MetricAffectingSpan span) {
			super(range, span);
			this.size = size;
			this.minSize = minSize;
			// The upper bound starts at the requested size.
			this.maxSize = size;
		}
	}
}
