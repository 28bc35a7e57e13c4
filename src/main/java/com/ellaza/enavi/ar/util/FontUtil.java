/*
 * Lazily loads one shared typeface from an asset font on first request, falling back to the
 * platform default if loading throws, and returns that cached instance afterwards.
 */
package com.ellaza.enavi.ar.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

public class FontUtil {

    private static String fontPath = "fonts/din_condensed_bold.woff.ttf";

    private static Typeface typeface;

    public static Typeface getTypeface(Context ctx) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(ctx.getAssets(), fontPath);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
