package com.ellaza.android.websocket;

import okhttp3.Response;

import okio.ByteString;

/**
 * WebSocket listener.
 */
public abstract class WebSocketListener {

    /**
     * On open.
     *
     * @param response the response
     */
    public void onOpen(Response response) {
    }

    /**
     * On message.
     *
     * @param text the text
     */
    public void onMessage(String text) {
    }

    /**
     * On binary message.
     *
     * @param bytes the bytes
     */
    public void onBinaryMessage(ByteString bytes) {
    }

    /**
     * On reconnecting.
     */
    public void onReconnecting() {
    }

    /**
     * On closing.
     *
     * @param code   the code
     * @param reason the reason
     */
    public void onClosing(int code, String reason) {
    }

    /**
     * On closed.
     *
     * @param code   the code
     * @param reason the reason
     */
    public void onClosed(int code, String reason) {
    }

    /**
     * On failure.
     *
     * @param t        the t
     * @param response the response
     */
    public void onFailure(Throwable t, Response response) {
    }
}
