package com.ellaza.android.http;

import okhttp3.Call;

/**
 * A running HttpClient call.
 */
public class HttpTask {
    private final Call call;

    HttpTask(Call call) {
        this.call = call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return call == null || call.isCanceled();
    }
}
