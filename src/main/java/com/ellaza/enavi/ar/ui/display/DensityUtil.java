package com.ellaza.enavi.ar.ui.display;

import android.content.Context;

import com.ellaza.enavi.ar.AppContextHolder;

/** dp to px conversion of the AR views. */
public final class DensityUtil {

    /** the density the AR art was drawn for (xhdpi) */
    private static final float BASE_DENSITY = 2f;

    private DensityUtil() {
    }

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** screen density relative to the art's density */
    public static float getScaleFactor() {
        return getDensity(AppContextHolder.getInstance().getContext()) / BASE_DENSITY;
    }
}
