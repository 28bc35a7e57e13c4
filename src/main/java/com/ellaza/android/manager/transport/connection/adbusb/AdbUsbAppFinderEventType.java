package com.ellaza.android.manager.transport.connection.adbusb;

/** WIRING: no usb device wired; ADB: adb failed; DEBUG: no device in debug (adb) state */
public enum AdbUsbAppFinderEventType {
	WIRING, ADB, DEBUG
}
