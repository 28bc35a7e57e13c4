// Stand-in for the native engine's annotation with an app-drawn icon.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {
	private Object iconKey;
	private Bitmap icon;

	public CustomAnnotation(int masks, Point pos, int iconId, Object iconKey, Bitmap icon) {
		super(0L);
		this.iconKey = iconKey;
		this.icon = icon;
	}
	public void setCustomIcon(Object key, Bitmap icon) { iconKey = key; this.icon = icon; }
}
