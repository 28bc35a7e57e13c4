package com.ellaza.android.drawable.correction;

/** The "did you mean" block in portrait (dark text on the list's light background). */
public class PortraitCorrectDrawable extends CorrectDrawable {
}
