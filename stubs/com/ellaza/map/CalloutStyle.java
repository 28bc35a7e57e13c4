// Stand-in for the native engine's callout (bubble) style value.
package com.ellaza.map;

public class CalloutStyle {
	public Vector2DF anchor = new Vector2DF(0.5f, 1f);
	public int leftIcon, rightIcon, titleSize, subtitleSize;
	public int titleColor, titleColorHighlighted, subtitleColor, subtitleColorHighlighted;
}
