package com.ellaza.hamster.log;

import a.a.b;

public class Log {
    public static final String TAG = "ADAS_SERVICE";

    static {
        // This runs once when the class loads, so it always precedes the first d call.
        b.a(new b.a_2());
    }

    /**
     * TAG is handed to b.a again before every message.
     */
    public static void d(String msg) {
        b.a(TAG);
        b.b(msg);
    }
}
