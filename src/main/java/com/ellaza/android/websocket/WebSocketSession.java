package com.ellaza.android.websocket;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * The interface Web socket session.
 */
interface WebSocketSession {

    /**
     * socket 信息
     *
     * @return the socket
     */
    WebSocket getSocket();

    /**
     * 是否已连接
     *
     * @return the boolean
     */
    boolean isConnected();

    /**
     * 获取当前 SocketState
     *
     * @return the state
     */
    int getState();

    /**
     * 连接 web socket 长连接
     */
    void connect();

    /**
     * 关闭 WebSocket 连接
     */
    void disconnect();

    /**
     * send json message
     *
     * @param json message
     * @return if the message was enqueued
     */
    boolean send(String json);

    /**
     * send binary message
     *
     * @param bytes bytes message
     * @return if the message was enqueued
     */
    boolean send(ByteString bytes);
}
