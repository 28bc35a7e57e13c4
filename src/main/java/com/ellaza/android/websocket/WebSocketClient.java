/*
 * Keeps one OkHttp WebSocket connection to a fixed URL, tracks its state and reconnects after
 * failures with growing delays. connect enables auto-reconnect and calls tryConnect, which marks
 * the state CONNECTING and starts the OkHttp call. OkHttp reports back through socketListener:
 * onOpen stores the socket and sets OPEN, and onFailure calls scheduleReconnect, which posts
 * reconnectTask to run tryConnect again. disconnect clears auto-reconnect and calls closeSocket,
 * and every callback is passed on to the single WebSocketListener.
 */
package com.ellaza.android.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * The type Web socket client.
 */
public class WebSocketClient implements WebSocketSession {

    /**
     * The constant RETRY_DELAY_STEP_MS. 重连时间间隔
     */
    private static final int RETRY_DELAY_STEP_MS = 10000;
    /**
     * The constant MAX_RETRY_DELAY_MS. 最大重连时间
     */
    private static final long MAX_RETRY_DELAY_MS = 120000;
    /**
     * The constant MAX_RETRY_COUNT. 最大重试次数
     */
    private static final long MAX_RETRY_COUNT = 10;

    /**
     * Used only to check connectivity. With a null context the network always counts as
     * unavailable, so tryConnect never starts a connection.
     */
    private Context context;

    private String url;

    /**
     * May come from the Builder; otherwise startConnect creates one on the first connect, with
     * retryOnConnectionFailure enabled.
     */
    private OkHttpClient client;

    private Request request;

    /**
     * Assigned only in onOpen, so it is null before the first open and still refers to the last
     * opened socket after that socket closes.
     */
    private WebSocket webSocket;

    private WebSocketListener listener;

    private Lock lock;

    /**
     * Starts CLOSED. tryConnect sets CONNECTING, onOpen sets OPEN, scheduleReconnect sets FAILED
     * and closeSocket or the open socket's onClosed sets CLOSED.
     */
    private volatile int state = SocketState.STATE_CLOSED;

    /**
     * Set by connect and cleared by disconnect; while it is false, scheduleReconnect does nothing.
     */
    private volatile boolean autoReconnect = true;

    /**
     * Bound to the main looper, so reconnectTask always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Counts reconnects scheduled since the last open or closeSocket. It sets the next delay and
     * stops retries at MAX_RETRY_COUNT.
     */
    private volatile int retryCount = 0;

    private okhttp3.WebSocketListener socketListener = new okhttp3.WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {

            WebSocketClient.this.webSocket = webSocket;
            state = SocketState.STATE_OPEN;  // 建立连接成功

            if (Log.isLoggable(LogTag.WEB_SOCKET, 3)) {
                Log.i(LogTag.WEB_SOCKET, "WebSocket 长连接连接成功");
            }

            // Clears any pending retry and resets retryCount, so a later failure starts again with
            // no delay.
            cancelReconnect();

            if (listener != null) {
                listener.onOpen(response);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {

            if (Log.isLoggable(LogTag.WEB_SOCKET, 2)) {
                Log.d(LogTag.WEB_SOCKET, "WebSocket 长连接收到二进制消息.. Size: " + bytes.size());
            }

            if (listener != null) {
                listener.onBinaryMessage(bytes);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {

            if (Log.isLoggable(LogTag.WEB_SOCKET, 2)) {
                Log.d(LogTag.WEB_SOCKET, "WebSocket 长连接收到消息: \n" + text);
            }

            if (listener != null) {
                listener.onMessage(text);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {

            // Answers the peer's close with the same code and reason, on the socket stored by
            // onOpen.
            WebSocketClient.this.webSocket.close(code, reason);

            if (listener != null) {
                listener.onClosing(code, reason);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {

            if (Log.isLoggable(LogTag.WEB_SOCKET, 2)) {
                Log.d(LogTag.WEB_SOCKET, "WebSocket 连接关闭");
            }

            // Only the live socket's close ends an open connection; a late close of an earlier
            // socket leaves a newer connection alone.
            if (webSocket == WebSocketClient.this.webSocket && state == SocketState.STATE_OPEN) {
                state = SocketState.STATE_CLOSED;
            }

            if (listener != null) {
                listener.onClosed(code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {

            t.printStackTrace();

            if (Log.isLoggable(LogTag.WEB_SOCKET, 5)) {
                // response may be null on failure, or its body may be unreadable; in either case
                // the log falls back to the throwable's message.
                try {
                    Log.e(LogTag.WEB_SOCKET, "WebSocket 连接失败:\n Response: " + response.body().string());
                } catch (Exception e) {
                    Log.e(LogTag.WEB_SOCKET, "WebSocket 连接失败:" + t.getMessage());
                }
            }

            scheduleReconnect();  // 建立连接失败

            if (listener != null) {
                listener.onFailure(t, response);
            }
        }
    };

    /**
     * onReconnecting is reported before tryConnect, even when tryConnect then gives up. The logged
     * count has already been raised by scheduleReconnect.
     */
    private Runnable reconnectTask = new Runnable() {

        @Override
        public void run() {

            if (listener != null) {
                listener.onReconnecting();
            }

            tryConnect();

            if (Log.isLoggable(LogTag.WEB_SOCKET, 3)) {
                Log.i(LogTag.WEB_SOCKET, "正在重连: " + retryCount);
            }
        }
    };

    private WebSocketClient(Builder builder) {

        this.context = builder.context;

        this.url = builder.url;
        this.client = builder.client;

        this.lock = new ReentrantLock();
    }

    private void startConnect() {

        if (client == null) {
            client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .build();
        }

        if (request == null) {
            request = new Request.Builder()
                    .url(url)
                    .build();
        }

        if (Log.isLoggable(LogTag.WEB_SOCKET, 3)) {
            Log.i(LogTag.WEB_SOCKET, "正在发起 WebSocket 长连接请求... : " + url);
        }

        try {
            // If the thread is interrupted while waiting, no connection is started and state stays
            // CONNECTING.
            lock.lockInterruptibly();

            try {
                // Returns at once; the socket reaches this class only through
                // socketListener.onOpen.
                client.newWebSocket(request, socketListener);
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public WebSocket getSocket() {
        return webSocket;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isConnected() {
        return state == SocketState.STATE_OPEN;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void connect() {
        autoReconnect = true;
        tryConnect();
    }

    @Override
    public void disconnect() {
        autoReconnect = false;
        closeSocket();
    }

    /**
     * The delay is 10000 ms times retryCount, capped at MAX_RETRY_DELAY_MS: 0 ms on the first
     * retry, 10000 on the second, up to 90000 on the tenth. With no network, or after ten retries,
     * nothing is posted and state stays FAILED until connect runs again. removeCallbacks keeps at
     * most one task pending.
     */
    private synchronized void scheduleReconnect() {

        // With auto-reconnect off, a failure such as the call cancelled by closeSocket leaves
        // state as closeSocket set it.
        if (autoReconnect) {
            state = SocketState.STATE_FAILED;  // 建立连接失败

            if (isNetworkAvailable(context) && retryCount < MAX_RETRY_COUNT) {
                long delay = RETRY_DELAY_STEP_MS * retryCount;
                handler.removeCallbacks(reconnectTask);
                handler.postDelayed(reconnectTask, (delay <= MAX_RETRY_DELAY_MS) ? delay : MAX_RETRY_DELAY_MS);
                retryCount++;
            }
        }
    }

    private synchronized void cancelReconnect() {
        handler.removeCallbacks(reconnectTask);
        retryCount = 0;
    }

    /**
     * 停止重连并关闭连接
     */
    private synchronized void closeSocket() {

        // Does nothing once CLOSED, so a repeated disconnect is a no-op.
        if (state != SocketState.STATE_CLOSED) {
            cancelReconnect();

            if (client != null) {
                // cancelAll stops every queued and running call of this client, including calls
                // made elsewhere when the client came from the Builder.
                client.dispatcher().cancelAll();
            }

            // close returns false when the socket is already closing or closed. In that case the
            // listener is told directly, with GOING_AWAY_CODE and the abnormal-close message.
            if (webSocket != null && !webSocket.close(SocketState.CloseCodes.NORMAL_CLOSE_CODE, SocketState.CloseMessages.NORMAL_CLOSE_MESSAGE)) {
                if (listener != null) {
                    listener.onClosed(SocketState.CloseCodes.GOING_AWAY_CODE, SocketState.CloseMessages.ABNORMAL_CLOSE_MESSAGE);
                }
            }

            state = SocketState.STATE_CLOSED;
        }
    }

    private synchronized void tryConnect() {

        // The non-short-circuit | evaluates all three tests, so connectivity is checked even when
        // the socket is already open. Only CLOSED or FAILED with a network proceeds. When the
        // network is down, the same warning is logged, state is unchanged and no retry is
        // scheduled.
        if ((state == SocketState.STATE_OPEN) | (state == SocketState.STATE_CONNECTING) | !isNetworkAvailable(context)) {
            if (Log.isLoggable(LogTag.WEB_SOCKET, 4)) {
                Log.w(LogTag.WEB_SOCKET, "已经存在连接! 此次连接自动放弃...");
            }
        } else {

            state = SocketState.STATE_CONNECTING;  // 正在连接
            startConnect();
        }
    }


    @Override
    public boolean send(String data) {
        return sendObject(data);
    }

    @Override
    public boolean send(ByteString bytes) {
        return sendObject(bytes);
    }

    private boolean sendObject(Object data) {

        boolean result = false;

        // Sends only while OPEN with a stored socket. In any other state, or for a type other than
        // String or ByteString, it returns false without retrying.
        if ((webSocket != null) && (state == SocketState.STATE_OPEN)) {

            if (data instanceof String) {
                result = webSocket.send((String) data);
            } else if (data instanceof ByteString) {
                result = webSocket.send((ByteString) data);
            }

            // A refused send schedules a reconnect, which marks the state FAILED so later sends
            // return false; the delayed tryConnect then opens a new socket.
            if (!result) {
                scheduleReconnect();  // 发送消息失败，尝试重连
            }
        }

        return result;
    }

    // ---------------------------------------------------- Utils Methods ----------------------------------------------------

    private boolean isNetworkAvailable(Context context) {

        // A null context or no active network counts as unavailable; otherwise
        // NetworkInfo.isAvailable decides.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }

        return false;
    }

    // ----------------------------------------------------- Builder -----------------------------------------------------

    /**
     * The Builder of WebSocket client.
     */
    public static final class Builder {

        private Context context;

        private String url;
        private OkHttpClient client;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets url.
         *
         * @param url the url
         * @return this builder
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Sets client.
         *
         * @param client the client
         * @return this builder
         */
        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * Build web socket client.
         *
         * @return the web socket client
         */
        public WebSocketClient build() {
            // Copies context, url and client without checking them. A null client is replaced on
            // the first connect, and url is first used then.
            return new WebSocketClient(this);
        }
    }

}
