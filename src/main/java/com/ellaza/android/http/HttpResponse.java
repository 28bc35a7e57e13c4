package com.ellaza.android.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status code and body text of an answer.
 */
public class HttpResponse {
    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    /** The body as a JSON object; an empty object when it is not one. */
    public JSONObject getJson() {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }
}
