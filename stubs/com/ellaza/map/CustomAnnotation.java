// Stand-in for the native engine's annotation with an app-drawn icon.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {
	private Object iconKey;
	private Bitmap icon;
	private Point position;

	public CustomAnnotation(int masks, Point pos, int iconId, Object iconKey, Bitmap icon) {
		super(0L);
		this.iconKey = iconKey;
		this.icon = icon;
		position = pos;
	}
	@Override
	public void setPosition(Point point) { position = point; }
	@Override
	public Point getPosition() { return position; }
	public void setCustomIcon(Object key, Bitmap icon) { iconKey = key; this.icon = icon; }
}
