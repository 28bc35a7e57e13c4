package com.ellaza.android.websocket;

/**
 * The type Socket state.
 */
public class SocketState {

    /**
     * The constant STATE_CLOSED. 已关闭
     */
    public static final int STATE_CLOSED = -1;

    /**
     * The constant STATE_CONNECTING.  正在连接
     */
    public static final int STATE_CONNECTING = 0;

    /**
     * The constant STATE_OPEN. 建立连接成功
     */
    public static final int STATE_OPEN = 1;

    /**
     * The constant STATE_FAILED. 建立连接失败
     */
    public static final int STATE_FAILED = 2;

    /**
     * 1000 and 1001 are the WebSocket normal-closure and going-away codes. closeSocket sends 1000
     * and reports 1001 when close returns false.
     */
    class CloseCodes {

        /**
         * The constant NORMAL_CLOSE_CODE. 正常关闭 Socket 的状态码
         */
        public static final int NORMAL_CLOSE_CODE = 1000;
        /**
         * The constant GOING_AWAY_CODE. 连接关闭状态码
         */
        public static final int GOING_AWAY_CODE = 1001;
    }

    /**
     * These reason strings go with the codes above in closeSocket.
     */
    class CloseMessages {

        /**
         * The constant NORMAL_CLOSE_MESSAGE. 正常关闭 Socket 的原因
         */
        public static final String NORMAL_CLOSE_MESSAGE = "normal close";
        /**
         * The constant ABNORMAL_CLOSE_MESSAGE. 异常关闭 Socket 的原因
         */
        public static final String ABNORMAL_CLOSE_MESSAGE = "abnormal close";
    }

}
