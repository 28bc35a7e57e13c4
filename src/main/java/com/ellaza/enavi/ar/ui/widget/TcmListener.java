package com.ellaza.enavi.ar.ui.widget;

/** Receives the traffic (TMC) bar's state changes and data. */
public interface TcmListener {

    void sendState(int state);

    void updateData(int flag, Object data);
}
