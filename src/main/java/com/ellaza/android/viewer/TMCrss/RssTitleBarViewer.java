/*
 * Draws a title bar as the background of the viewer's content view: equal-width text cells across
 * the screen, split by vertical dividers, with a line underneath. appear loads colours and sizes
 * on first init. On each orientation change it refreshes the screen width and reattaches the
 * drawable. addText and clearTexts change the list that the drawable reads directly at its next
 * draw.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.navipreview.R;

import java.util.ArrayList;

public class RssTitleBarViewer extends BaseBubbleViewer {

	private TitleBarDrawable titleDrawable = new TitleBarDrawable();
	private Context context;
	private Resources resources;
	private View contentView;
	private int itemHeight;
	private int textOffset;
	private int textSize;
	private int textColor;
	private int backgroundColor;
	private int lineColor;

	private ArrayList<String> texts;
	private int screenWidth;
	
	@Override
	public  void appear(){
		if(isInitViewer()){
			initResources();
			
			contentView = getContentView();
			contentView.setBackgroundDrawable(titleDrawable);
		}
		// The width is re-read because the cell layout divides the screen width, which changes
		// with orientation.
		if(isOrientationChange()){
			updateScreenWidth();
			
			contentView.setBackgroundDrawable(null);
			contentView = getContentView();
			contentView.setBackgroundDrawable(titleDrawable);
		}
	}

	private void initResources() {
		context = getContext();
		resources = context.getResources();
		textSize = (int) resources.getDimension(R.dimen.F2);
		textColor = resources.getColor(R.color.BC10);
		backgroundColor = resources.getColor(R.color.FC9);
		lineColor = resources.getColor(R.color.LC1);
		itemHeight = (int) resources.getDimension(R.dimen.ITEM_H1);
		textOffset = (int) resources.getDimension(R.dimen.OM1);
		
		updateScreenWidth();
	}

	private void updateScreenWidth() {
		final DisplayMetrics metrics = GlobalUtil.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}

	public void addText(String text) {
		if(texts == null){
			texts = new ArrayList<String>();
		}
		texts.add(text);
	}

	public void clearTexts() {
		if(texts != null){
			texts.clear();
		}
	}

	private class TitleBarDrawable extends SimpleDrawable{

		private Paint paint = new Paint();
		private Paint.FontMetrics fontMetrics;

		public TitleBarDrawable() {
			paint.setAntiAlias(true);
			
		}
		
		@Override
		public void draw(Canvas canvas) {
			// With no texts nothing is drawn at all, not even the background.
			if(texts == null || texts.size() == 0){
				return;
			}
			paint.setColor(backgroundColor);
			canvas.drawRect(0, 0, screenWidth, itemHeight, paint);
			
			final int itemCount = texts.size();
			// Integer division: 1080 px and 3 texts give 360-px cells, and any remainder is left
			// at the right edge.
			final int itemWidth = screenWidth/itemCount;
			paint.setTextSize(textSize);
			fontMetrics = paint.getFontMetrics();
			
			for (int i = 0; i < itemCount; i++) {
				paint.setColor(textColor);
				// Text starts textOffset into its cell. Because ascent is negative, (itemHeight -
				// descent - ascent)/2 centres the glyphs vertically; e.g. height 100, ascent -30
				// and descent 8 give a baseline of 61.
				canvas.drawText(texts.get(i), itemWidth * i + textOffset, (itemHeight-fontMetrics.descent - fontMetrics.ascent)/2f, paint);
				if(i!=itemCount-1){
					// divider at the right edge of the current item
					paint.setColor(lineColor);
					// The divider sits on the last pixel of each cell, e.g. x 359 and 719 for
					// 360-px cells; the last cell gets none.
					canvas.drawLine(itemWidth * (i + 1) - 1, 0, itemWidth * (i + 1) - 1, itemHeight, paint);
				}
			}
			paint.setColor(lineColor);
			canvas.drawLine(0, itemHeight, screenWidth, itemHeight, paint);
		}
	}

}
