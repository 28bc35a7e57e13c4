package com.ellaza.android.http;

/**
 * Builds a request and receives its answer. onBuildRequest and onFailure are the calls; the
 * shorter onRequest and onError are what they fall back to when not overridden.
 */
public abstract class HttpCallback {

    public void onBuildRequest(HttpRequest request) {
        onRequest(request);
    }

    public void onRequest(HttpRequest request) {
    }

    protected abstract void onResponse(HttpResponse response);

    public void onFailure(HttpException e) {
        onError(e);
    }

    public void onError(HttpException e) {
    }
}
