package com.ellaza.android.util;

/**
 * Whether a navigation earns points.
 */
public class IntegralUtil {
    private static boolean skipped;

    /** True when the points for this navigation are not to be counted. */
    public static boolean isSkipped() {
        return skipped;
    }

    public static void setSkipped(boolean skip) {
        skipped = skip;
    }
}
