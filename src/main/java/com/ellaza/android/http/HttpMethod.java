package com.ellaza.android.http;

public enum HttpMethod {
    GET, POST
}
