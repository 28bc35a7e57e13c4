/*
 * Holds one adb device's serial and state text together with two port numbers and a forwarding
 * flag. Each port starts at UNSET, and its setter stores a value only while the port is still
 * UNSET, so the first assignment sticks and later ones are ignored.
 */
package com.ellaza.android.manager.usb;

/**
 * 安卓设备信息（连接信息封装）
 *
 */
public class AdbDevice {

    /**
     * Marks a port that has not been assigned yet; -1 lies outside the valid TCP port range.
     */
    public static final int UNSET = -1;
    private String deviceId;
    private String state;

    private int serverPort = UNSET;//PC分配给手机的端口号
    private int port  = UNSET;//手机分配给PC的端口号

    private boolean forwarded = false;

    public boolean isForwarded() {
        return forwarded;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }
    
    public AdbDevice(String deviceId, String state) {
        super();
        this.deviceId = deviceId;
        this.state = state;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        if (this.port == UNSET) {
            this.port = port;
        }
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        if (this.serverPort == UNSET) {
            this.serverPort = serverPort;
        }
    }

    @Override
    public String toString() {
        return "Device{" +
                "deviceId='" + deviceId + '\'' +
                ", state='" + state + '\'' +
                ", serverPort=" + serverPort +
                ", port=" + port +
                ", isForwarded=" + forwarded +
                '}';
    }
}
