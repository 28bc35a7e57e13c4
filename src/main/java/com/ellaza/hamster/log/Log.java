package com.ellaza.hamster.log;

import timber.log.Timber;

public class Log {
    public static final String TAG = "ADAS_SERVICE";

    static {
        // This runs once when the class loads, so it always precedes the first d call.
        Timber.plant(new Timber.DebugTree());
    }

    /**
     * TAG is handed to Timber.tag again before every message.
     */
    public static void d(String msg) {
        Timber.tag(TAG);
        Timber.d(msg);
    }
}
