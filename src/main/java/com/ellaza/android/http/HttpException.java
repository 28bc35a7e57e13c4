package com.ellaza.android.http;

/**
 * A request that got no HTTP answer; getError() is the cause.
 */
public class HttpException extends Exception {
    private final Throwable error;

    public HttpException(Throwable error) {
        super(error);
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }
}
