package com.ellaza.android.manager;

/**
 * The navigation session's last engine event: its id and data.
 */
public class NaviSessionInfo {
    private final int sessionType;
    private final Object sessionData;

    public NaviSessionInfo(int sessionType, Object sessionData) {
        this.sessionType = sessionType;
        this.sessionData = sessionData;
    }

    public int getSessionType() {
        return sessionType;
    }

    public Object getSessionData() {
        return sessionData;
    }
}
