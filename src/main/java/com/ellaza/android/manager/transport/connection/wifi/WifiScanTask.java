/*
 * One scanning worker of WifiAppFinder, run as two steps: ServerProbeStep searches IPs and ports,
 * and DeviceConnectStep reports the device found. Both the core and the extra tasks pick addresses
 * through selectIp. The core task takes them from MulticastIpDetector, while extra tasks take them
 * from the finder's subnet sweep. onDeviceFound stores the device and passes the task to the
 * finder's onConnected. connectToDevice then hands the stored device to the callback, so it relies
 * on onDeviceFound having run first.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.manager.transport.ForwardPorts;
import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.connection.ConnectionStep;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.net.InetAddress;

public class WifiScanTask extends ConnectionStep<WifiScanTask> {
    /**
     * 是否为主线程扫描
     */
    private final boolean coreWork;
    private final WifiAppFinder finder;
    private ServerDevice serverDevice;


    public static void scan(WifiAppFinder wifiAppFinder, boolean coreWork) {
        // Each call builds a new task with its own probe-step state and starts its first step at
        // once.
        new WifiScanTask(wifiAppFinder,coreWork).nextStep();
    }

    private WifiScanTask(WifiAppFinder wifiAppFinder, boolean coreWork) {
        super(wifiAppFinder);
        addStep(new ServerProbeStep());
        addStep(new DeviceConnectStep());
        finder = wifiAppFinder;
        this.coreWork = coreWork;
        if (Log.isLoggable(LogTag.LINK, 2)) {
            Log.d(LogTag.LINK, " -->> , this = " + this + ", coreWork = " + coreWork);
        }
    }

    protected void onDeviceFound(ServerDevice newDevice) {
        if (Log.isLoggable(LogTag.LINK, 2)) {
            Log.d(LogTag.LINK, " -->> , this = " + this + ", serverDevice = " + newDevice);
        }
        serverDevice = newDevice;
        finder.onConnected(this);
    }

    void connectToDevice() {
        callback.onDeviceFound(serverDevice);
    }

    public boolean isCoreWork() {
        return coreWork;
    }

    String selectIp() {
        String newIp;
        // Core path: uses the detected address, which falls back to the default IP when nothing
        // was received.
        if (isCoreWork()) {
            if (!finder.isDetached() && !finder.isSuffixExhausted()) {// 扫描未取消且 ip 未耗尽
                // 组播 && UDP 扫描 什么都没获得时返回的是默认 ip
                InetAddress address = MulticastIpDetector.getInstance().getDetectedAddress();
                newIp = address.getHostAddress();

                // The default IP is exempt from the ownership check. Any other detected address is
                // claimed for this task, and if another task already holds it, the core task
                // probes the default IP instead.
                if (!ForwardPorts.getDefaultIp().equals(newIp) && finder.isIpTaken(this, newIp)) {
                    // 该 ip 已被其他扫描任务占用,改用默认 ip
                    //打印log
                    if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                        Log.i(LogTag.TRANSPORT_CLIENT
                                , "ip 扫描主线程+++ >>>  继续使用默认扫描的的 ip:%s"
                                , ForwardPorts.getDefaultIp());
                    }
                    newIp = ForwardPorts.getDefaultIp();
                }
            } else {
                //打印log
                if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                    Log.i(LogTag.TRANSPORT_CLIENT, "ip 扫描主线程+++ >>> " + "客户端取消了 ip 扫描或者 ip已经耗尽了");
                }
                // A null result makes ServerProbeStep end the task by notifying the finder.
                newIp = null;
            }
        } else {
            //选取下一个 ip 以待扫描
            newIp = finder.findLocalIp(this);
            //打印log
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                Log.i(LogTag.TRANSPORT_CLIENT, "ip 扫描副线程--- >>>  扫描下一个 ip:%s", newIp);
            }
        }

        if (Log.isLoggable(LogTag.LINK, 2)) {
            Log.d(LogTag.LINK, " -->> , this = " + this + ", newIp = " + newIp);
        }

        return newIp;
    }

    /**
     * Called once per probe start, so the finder's expected count grows with each attempt.
     */
    void markAttempt() {
        finder.countScan();
    }

}
