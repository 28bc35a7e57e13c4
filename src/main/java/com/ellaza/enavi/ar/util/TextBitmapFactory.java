/*
 * Renders a string into a Bitmap by laying out an offscreen bold TextView with the shared typeface
 * and copying its drawing cache.
 */
package com.ellaza.enavi.ar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint.Style;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.widget.TextView;

public class TextBitmapFactory {

	public static Bitmap createTextBitmap(Context con, String text, int colorID, int textSize) {
		// textLen -1 means no length limit.
		return createTextBitmap(con, text, colorID, textSize, -1);
	}
	
	public static Bitmap createTextBitmap(Context con, String text, int colorID, int textSize, int textLen) {
		TextView roadTv = new TextView(con);

		roadTv.setText(text);
		roadTv.getPaint().setFakeBoldText(true);
		roadTv.setTextColor(colorID);
        // A limit keeps the text on one line, at most textLen ems wide, cut with an ellipsis at
        // the end.
        if (textLen != -1) {
		    roadTv.setSingleLine();
		    roadTv.setMaxEms(textLen);
		    roadTv.setEllipsize(TruncateAt.END);
        }
		roadTv.getPaint().setStyle(Style.FILL_AND_STROKE);
		roadTv.getPaint().setStrokeWidth(0f);
		roadTv.setTypeface(FontUtil.getTypeface(con));
		roadTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		roadTv.setDrawingCacheEnabled(true);
		roadTv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Laid out 5 px wider than measured, so the bitmap has 5 extra px on the right.
		roadTv.layout(0, 0, roadTv.getMeasuredWidth() + 5, roadTv.getMeasuredHeight());
		return Bitmap.createBitmap(roadTv.getDrawingCache());
	}
}
