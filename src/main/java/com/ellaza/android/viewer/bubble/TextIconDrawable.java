/*
 * Draws a filled circle with an icon stacked above a single line of text, each centred
 * horizontally within a content block that is itself centred on the canvas. The constructor stores
 * the style values, loads the icon resource and calls measure. measure computes the text and icon
 * sizes once. draw reuses these cached sizes on every call.
 */
package com.ellaza.android.viewer.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.TMCrss.TextLineInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class TextIconDrawable extends Drawable {
	private Drawable icon;
	protected String text;
	private Paint paint;

	private TextLineInfo textLine;
	/**一些大小数据**/
	//半径
	private int radius;
	
	private int textSize;
	private int textColor;
	//是否文字宽度大于图标宽度
	private boolean textWiderThanIcon;
	//内容（文字&图标）的宽高
	private int contentWidth,contentHeight;
	//文字的宽高
	private int textWidth,textHeight;
	//图标的宽高
	private int iconWidth,iconHeight;
	//文字和icon距离
	private int spacing;
	//组件背景色
	private int backgroundColor;

	public TextIconDrawable(int radius,int textSize, String text,int textColor,int iconId,int spacing,int backgroundColor,Context context){
		this.radius=radius;
		this.textSize=textSize;
		this.text=text;
		this.backgroundColor=backgroundColor;
		this.textColor=textColor;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.spacing=spacing;;
		final Resources resources = context.getResources();
		icon=resources.getDrawable(iconId);
		measure();
	}
	//测量出文字和图标的具体高度与宽度
	private void measure() {
		paint.setTextSize(textSize);
		textLine=TextLineInfo.measureSingleLine(text, paint);
		textHeight=textLine.getHeight();
		textWidth=textLine.getWidth();
		iconHeight=icon.getIntrinsicHeight();
		iconWidth=icon.getIntrinsicWidth();
		contentWidth=Math.max(textWidth, iconWidth);
		// For text 120 by 30, an icon 48 by 48 and spacing 8, the content is 120 wide and 86 high,
		// and textWiderThanIcon is true.
		contentHeight=textHeight+iconHeight+spacing;
		textWiderThanIcon=textWidth>iconWidth?true:false;
	}
	@Override
	public void draw(@NonNull Canvas canvas) {
		final int canvasWidth=canvas.getWidth();
		final int canvasHeight=canvas.getHeight();
		//根据半径和canvas宽高画出圆形背景
		paint.setColor(backgroundColor);
		// The circle is centred on the canvas rather than on the drawable's bounds, and its radius
		// does not depend on the content, which can therefore extend past it.
		canvas.drawCircle(canvasWidth/2,canvasHeight/2,radius,paint);
		int contentLeft=(canvasWidth-contentWidth)/2;
		int contentTop=(canvasHeight-contentHeight)/2;
		// Saving here lets restoreToCount undo every translation below in one step.
		int saveCount=canvas.save();
		canvas.translate(contentLeft, contentTop);
		int left=0,iconLeft=0;
		int top=iconHeight+spacing;
		// Continuing the example, the icon is shifted by (120-48)/2=36, the text starts at x 0,
		// and its line begins at y 56, that is, the icon height plus spacing.
		if(textWiderThanIcon) {//文字更宽，图标居中
			left=0;
			iconLeft=(contentWidth-iconWidth)/2;
			if(Log.isLoggable(LogTag.BUBBLE, 3)) {
				Log.i(LogTag.BUBBLE, "文字更长一点儿,现在要让图标右移");
			}
		} else {
			iconLeft=0;
			left=(contentWidth-textWidth)/2;
			if(Log.isLoggable(LogTag.BUBBLE, 3)) {
				Log.i(LogTag.BUBBLE, "图片更长一点儿,现在要让文字右移");
			}
		}
		// The icon shift is undone straight after drawing it, so the text's x stays relative to
		// the content's left edge.
		canvas.translate(iconLeft, 0);
		icon.setBounds(0, 0, iconWidth, iconHeight);
		icon.draw(canvas);
		canvas.translate(-iconLeft, 0);
		// The colour and size are set again because the same paint was just used for the circle.
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		canvas.drawText(text, left, top+textLine.getAscent(), paint);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void setAlpha(int alpha) {
		
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		
	}

	@Override
	public int getOpacity() {
		return 0;
	}
}
