/*
 * Represents one device connected to the client. It keeps identity fields set through a Builder, a
 * connected or disconnected flag, and a thread-safe map of commands keyed by mission token.
 * Commands are added, looked up, and deleted by token. Equality and hashing use only the
 * connection token, so the connection state and the commands never affect identity.
 */
package com.ellaza.android.bean.transport;

import android.support.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Description:和CarLink客户端相连的设备</p>
 */
public class ClientDevice {
    /**
     * Private status codes stored in connectStatus. Only isConnected, connect, and disConnect read
     * or write them.
     */
    private static final int STATUS_CONNECTED = 0;
    private static final int STATUS_DISCONNECTED = 1;
    private String versionName;//版本名
    private String versionCode;//版本号
    private String appName;//包名
    private String appId;//appId
    private String deviceType;//设备类型
    private String deviceName;//连接的手机名
    private String deviceId;//连接的手机Id
    private String signature;//签名信息
    private String token;//连接序列号
    /**
     * A new device starts disconnected until connect is called.
     */
    private int connectStatus = STATUS_DISCONNECTED;
    //所有历史命令
    private Map<String,ACommand> mCommands;

    /**
     * 避免部分属性没有被初始化
     * @param builder
     */
    private ClientDevice(Builder builder) {
        this.versionName = builder.versionName;
        this.versionCode = builder.versionCode;
        this.appName = builder.appName;
        this.appId = builder.appId;
        this.deviceType = builder.deviceType;
        this.deviceName = builder.deviceName;
        this.deviceId = builder.deviceId;
        this.signature = builder.signature;
        this.token = builder.token;

        // A ConcurrentHashMap allows callers on different threads to touch the map at the same
        // time. It rejects null keys, so a command whose missionToken is null makes put throw
        // NullPointerException.
        mCommands = new ConcurrentHashMap<>();
    }

    public boolean isConnected(){
        return connectStatus == STATUS_CONNECTED;
    }
    public void connect() {
        connectStatus = STATUS_CONNECTED;
    }

    public void disConnect(){
        connectStatus = STATUS_DISCONNECTED;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClientDevice that = (ClientDevice) o;

        // Two devices with the same token are equal even when their versions, names, or commands
        // differ.
        return token != null ? token.equals(that.token) : that.token == null;

    }

    @Override
    public int hashCode() {
        return token != null ? token.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ClientDevice{" +
                "versionName='" + versionName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", appName='" + appName + '\'' +
                ", appId='" + appId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", signature='" + signature + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    public String infoStr() {
        return "versionName=" + versionName +
                "versionCode=" + versionCode +
                "appName=" + appName +
                "appId=" + appId +
                "deviceType=" + deviceType +
                "signature=" + signature;
    }

    public Builder newBuilder() {
        // Copies only the identity fields. A device built from this builder starts disconnected
        // with an empty command map.
        return new Builder(this);
    }

    /**
     * 新增一个命令，命令唯一标识为 missionToken
     * @param aCommand 不能为空的命令
     */
    public void addCommand(ACommand aCommand) {
        // A null command throws in debug builds. In other builds it is silently ignored.
        if(aCommand == null) {
            if(GlobalUtil.isDebugMode()) {
                throw new IllegalArgumentException("不可以加空的命令");
            }
            return;
        }

        // A second command with the same missionToken replaces the earlier one.
        mCommands.put(aCommand.getMissionToken(),aCommand);
    }

    /**
     * 是否有命令
     * @return boolean
     */
    public boolean hasCommand() {
        return mCommands != null && mCommands.size() != 0;
    }

    /**
     * missionToken 对应的指令
     * @return 对应的指令，没有时为 null
     */
    @Nullable
    public ACommand getCommand(String missionToken) {
        // The lookup is guarded by hasThisCommand. If the token is absent, or another thread
        // removes it between the check and the get, the result is null.
        return hasThisCommand(missionToken) ? mCommands.get(missionToken) : null;
    }

    public void deleteCommand(String missionToken) {
        // Removes the command only when it is present. An unknown token is logged when
        // TRANSPORT_SERVER logging is enabled at level 3.
        if(hasThisCommand(missionToken)) {
            mCommands.remove(missionToken);
        } else if(Log.isLoggable(LogTag.TRANSPORT_SERVER, 3)) {
            Log.i(LogTag.TRANSPORT_SERVER, "没有此 missionToken:%s 对应的命令", missionToken);
        }
    }

    public boolean hasThisCommand(String missionToken) {
        // Checks that the map is not empty before containsKey. For a non-empty map,
        // ConcurrentHashMap.containsKey throws NullPointerException on a null token.
        return hasCommand() && mCommands.containsKey(missionToken);
    }

    /**
     * Builder
     */
    public final static class Builder {
        private String versionName;//版本名
        private String versionCode;//版本号
        private String deviceName;//手机名
        private String appName;//包名
        private String appId;//appId
        private String deviceType;//设备类型
        private String deviceId;//手机Id
        private String signature;//签名信息
        private String token;//连接序列号

        public Builder() {
        }

        /**
         * Copies the identity fields of an existing device so that a changed copy can be built.
         * The status and commands are not copied.
         */
        public Builder(ClientDevice clientDevice) {
            this.versionName = clientDevice.versionName;
            this.versionCode = clientDevice.versionCode;
            this.appName = clientDevice.appName;
            this.appId = clientDevice.appId;
            this.deviceType = clientDevice.deviceType;
            this.deviceName = clientDevice.deviceName;
            this.deviceId = clientDevice.deviceId;
            this.signature = clientDevice.signature;
            this.token = clientDevice.token;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder versionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder signature(String signature) {
            this.signature = signature;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }


        /**
         * Each call creates a new device. A device has only getters and no setters, so every
         * change goes through a new build.
         */
        public ClientDevice build() {
            return new ClientDevice(this);
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }
}
