package com.ellaza.android.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs HttpCallback requests on okhttp's own threads; the callback is called there.
 */
public class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true).build();

    public static HttpTask execute(final HttpCallback callback) {
        HttpRequest request = new HttpRequest();
        Call call;
        try {
            callback.onBuildRequest(request);
            call = CLIENT.newCall(request.build());
        } catch (RuntimeException e) {
            callback.onFailure(new HttpException(e));
            return new HttpTask(null);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? null : response.body().string();
                } finally {
                    response.close();
                }
                callback.onResponse(new HttpResponse(response.code(), body));
            }
        });
        return new HttpTask(call);
    }
}
