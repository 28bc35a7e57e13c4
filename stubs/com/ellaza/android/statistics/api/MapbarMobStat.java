// Stand-in for the statistics SDK's MapbarMobStat: records nothing.
package com.ellaza.android.statistics.api;

import android.content.Context;

public class MapbarMobStat {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onEvent(Context context, String eventId, String eventName) {
    }

    public static void onError(Context context, String errorMessage) {
    }

    public static void onError(Context context, int type, String title, String content) {
    }

    public static void stopCatchError() {
    }
}
