/*
 * Concrete SimpleDrawable that draws exactly what SimpleDrawable.draw draws.
 */
package com.ellaza.android.drawable.simple;

import android.graphics.Canvas;

import com.ellaza.android.mapbarmap.view.SimpleDrawable;

public class BaseSimpleDrawable extends SimpleDrawable {

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
}
