package com.ellaza.android.manager.transport.connection.wifi;

/** sub events of the Wi-Fi finder */
public enum WifiAppFinderEventType {
    WIFI_DISCONNECT
}
