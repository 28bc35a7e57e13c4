/*
 * First step of each WifiScanTask. On a pool thread it asks the task for an IP and tries each port
 * in ForwardPorts.PORTS against it through checkConnection; when the ports run out it moves to the
 * task's next IP. A successful check hands a ServerDevice to the task, a failed one continues the
 * search from the callback, and a null IP ends the task by notifying the finder. ipIndex and
 * serverIp carry the position between these calls, so one instance serves exactly one task.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import android.text.TextUtils;

import com.ellaza.android.manager.transport.ForwardPorts;
import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.connection.LinkCallback;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.step.Step;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.TimeUnit;

class ServerProbeStep implements Step {
    /**
     * Index into ForwardPorts.PORTS of the last port tried; -1 means none yet, so the next
     * nextPort call yields the first port.
     */
    private int ipIndex = -1;
    private String serverIp = null;

    @Override
    public void todo(Object data) {
        startProbe((WifiScanTask) data);
    }

    public void startProbe(final WifiScanTask probe) {
        // Counted before the thread starts, so the finder's expected count already includes this
        // attempt.
        probe.markAttempt();
        GlobalThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                serverIp = probe.selectIp();
                probeServer(probe);
            }
        }

        );
    }

    /**
     * 递归 依次 检测 单个 ip的特定port 是否连接成功
     */
    private void probeServer(final WifiScanTask probe) {
        if (serverIp == null) {// 扫描完毕
            probe.notifyFinder();
            return;
        }
        if (TextUtils.equals(serverIp, "0.0.0.0")) {
            try {
                if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                    Log.i(LogTag.TRANSPORT_CLIENT
                            , "收到了无效的 ip,也就是说当前是 WiFi 连接的,不再扫描 192.168.43.1 而是等待接收到组播");
                }
                TimeUnit.SECONDS.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so that a new IP is still fetched when the sleep is
                // interrupted.
                serverIp = probe.selectIp();
                probeServer(probe);
            }

            return;
        }
        final int port = nextPort();
        // Ports for this IP are used up: the next IP is fetched and ipIndex is reset so its ports
        // start from the first. With a null IP, the recursive call ends the task.
        if (port == -1) {// 端口号全部扫描完毕
            serverIp = probe.selectIp();
            //端口号得从头扫
            if (serverIp != null) {
                ipIndex = -1;
            }
            probeServer(probe);
            return;
        }
        if (Log.isLoggable(LogTag.LINK, 2)) {
            Log.d(LogTag.LINK, " -->> , ip = " + serverIp + ", port = " + port);
        }
        // 检测连接结果,并放在回调里面处理
        probe.checkConnection(new LinkCallback() {
            // Built lazily and cached, so setExtra calls made during the check and the later
            // onDeviceFound share one ServerDevice.
            private ServerDevice serverDevice = null;

            @Override
            public String getName() {
                return serverIp;
            }

            @Override
            public int getPort() {
                return port;
            }

            @Override
            public void setExtra(String name, Object value) {
                getServerDevice().setExtra(name, value);
            }

            @Override
            public void onResult(boolean success) {
                boolean coreWork = probe.isCoreWork();
                if (success) {
                    if (coreWork && Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                        Log.i(LogTag.TRANSPORT_CLIENT, "客户端 ip 扫描主线程 check 成功,现在连接");
                    }
                    probe.onDeviceFound(getServerDevice());
                } else {
                    if (coreWork && Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                        Log.i(LogTag.TRANSPORT_CLIENT, "客户端 ip 扫描主线程 check 失败,现在继续尝试扫描");
                    }
                    // On failure, probing continues with the next port of the same IP by
                    // re-entering probeServer.
                    probeServer(probe);
                }

            }

            private ServerDevice getServerDevice() {
                if (serverDevice == null) {
                    serverDevice = ServerDevice.create(serverIp, port);
                }
                return serverDevice;
            }
        });
    }

    /**
     * ipIndex is pre-incremented. For example, with three ports the calls return PORTS[0],
     * PORTS[1] and PORTS[2], then -1 once ipIndex reaches 3.
     */
    private int nextPort() {// -1表示 当前ip已经尝试过所有的port
        return ++ipIndex < ForwardPorts.PORTS.length ? ForwardPorts.PORTS[ipIndex] : -1;
    }

    /**
     * Socket 这种socket检测是否可用(类似ping)
     */
    @SuppressWarnings("unused")
    private boolean isReachable(String ip, int port) {
        // Connects with a 2000 ms timeout and closes at once; any exception counts as unreachable.
        boolean reachable;
        try {
            Socket socket = new Socket();
            SocketAddress address = new InetSocketAddress(ip, port);
            socket.connect(address, 2000);
            socket.close();
            reachable = true;
        } catch (Exception e) {
            e.printStackTrace();
            reachable = false;
        }
        return reachable;
    }
}
