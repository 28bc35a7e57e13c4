package com.ellaza.android.drawable.correction;

/** The "did you mean" block in landscape (light text on the panel's dark background, titled band). */
public class LandscapeCorrectDrawable extends CorrectDrawable {
	public LandscapeCorrectDrawable() {
		setItemTextColor(0xFFFFFFFF);
		setTitleColor(0xFFFF8F00);
	}
}
