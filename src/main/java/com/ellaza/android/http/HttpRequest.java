package com.ellaza.android.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What an HttpCallback fills in: url, method, headers, and a body or form params.
 */
public class HttpRequest {
    private String url;
    private HttpMethod method = HttpMethod.GET;
    private RequestBody body;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
    }

    /** POST: form field (when no body is set); GET: query parameter */
    public void addParam(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    Request build() {
        Request.Builder b = new Request.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            b.addHeader(e.getKey(), e.getValue());
        }
        if (method == HttpMethod.POST) {
            RequestBody rb = body;
            if (rb == null) {
                FormBody.Builder fb = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    fb.add(e.getKey(), e.getValue());
                }
                rb = fb.build();
            }
            return b.url(url).post(rb).build();
        }
        HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            ub.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.url(ub.build()).build();
    }
}
