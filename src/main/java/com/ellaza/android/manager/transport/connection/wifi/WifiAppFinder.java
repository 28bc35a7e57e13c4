/*
 * Singleton finder that locates a server on the local WiFi subnet. Its steps first check the
 * network, then start one core WifiScanTask and several extra ones. Extra tasks get candidate
 * addresses from pickLocalIp, which walks the last octet upward from nextSuffix. It skips the
 * device's own suffix, the default IP and any address another task already holds in resultCache.
 * scanCount records started probes as the expected count, and reset clears the counters and the
 * cache for a new search.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ellaza.android.manager.transport.ForwardPorts;
import com.ellaza.android.manager.transport.connection.ConnectionEventInfo;
import com.ellaza.android.manager.transport.connection.ConnectionFinder;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.NetworkUtils;

/**
 * 在当前 WiFi 网段内扫描可连接的服务端
 */
public class WifiAppFinder extends ConnectionFinder<WifiAppFinder, WifiAppFinderEventType> {

    /**
     * 下一个待扫描 ip 的末位,从 1 开始
     */
    private int nextSuffix = 1;
    /**
     * Incremented once per probe start through countScan and reported by getExpectedCount.
     */
    private int scanCount = 0;
    /**
     * Shared by every scan task of this finder, so no two tasks probe the same IP.
     */
    private WorkerResultCache resultCache = new WorkerResultCache();

    private static final class FinderHolder {
        private static final WifiAppFinder INSTANCE = new WifiAppFinder();
    }

    public static WifiAppFinder getInstance() {
        return FinderHolder.INSTANCE;
    }

    /**
     * Step order matters: the network check runs first and either ends the search or moves on to
     * the scan rounds.
     */
    private WifiAppFinder() {
        addStep(new NetworkCheckStep());
        addStep(new WifiScanRoundStep());
    }


    @Override
    public void cancelFind() {
        super.cancelFind();
        // Also closes the multicast and UDP receivers, which would otherwise keep running on pool
        // threads.
        MulticastIpDetector.getInstance().stopReceivers();
    }

    @Override
    public void reset() {
        super.reset();
        this.scanCount = 0;
        this.nextSuffix = 1;
        resultCache.clear();
    }

    void countScan() {
        scanCount++;
    }

    @Override
    protected int getExpectedCount() {
        return scanCount;
    }

    void dispatchResult() {
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 2)) {
            Log.ds(LogTag.TRANSPORT_CLIENT, " -->> noWifi");
        }
        // Copied to a local, so the null check and the call use the same listener.
        Listener.GenericListener localListener = listener;
        if (localListener != null) {
            localListener.onEvent(new ConnectionEventInfo<WifiAppFinderEventType>(WifiAppFinderEventType.WIFI_DISCONNECT));
        }
        //没有Wifi直接执行剩余 Task即可
        runPending();
    }


    /**
     * Returns null once the finder is detached, which makes the calling task's probe end.
     */
    String findLocalIp(WifiScanTask task) {
        final String ipString;
        if (isDetached()) {// 任务已经取消了,抛弃当前扫描
            ipString = null;
        } else {
            ipString = pickLocalIp(task);
        }
        return ipString;
    }

    /**
     * Synchronized so that concurrent extra tasks each get a distinct suffix; the recursive calls
     * re-enter the same lock. Example: with local suffix 5 and nextSuffix 5, suffix 5 is skipped
     * and suffix 6 is tried, leaving nextSuffix at 7 if 6 is free.
     */
    private synchronized String pickLocalIp(WifiScanTask task) {

        String ip;
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
            Log.i(LogTag.TRANSPORT_CLIENT, "获取本地 ip 地址,开始时间:%s", System.currentTimeMillis());
        }

        Context context = GlobalUtil.getContext();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        ip = ForwardPorts.getLocalIp(NetworkUtils.getLocalIp(wifiManager));
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
            Log.i(LogTag.TRANSPORT_CLIENT, "获取本地 ip 地址,结束时间:%s", System.currentTimeMillis());
        }
        if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
            Log.i(LogTag.TRANSPORT_CLIENT, "客户端本地 ip 地址为:%s", ip);
        }

        final int[] ipSegments = NetworkUtils.splitIpAddress(ip);
        // Any address that does not split into four parts is rejected with an exception carrying
        // the address.
        if (ipSegments.length != 4) {
            ip = String.format(
                    "当前 IP 地址为: %s,"
                            + "使用逗号分隔之后长度竟然不为 4"
                    , ip
            );
            throw new IllegalArgumentException(ip);
        }

        final String rtLocalIp;
        // Once every suffix up to 255 has been handed out, null is returned so the calling task
        // ends.
        if (isSuffixExhausted()) {//  全部扫描完毕,WifiScan仍未取消
            rtLocalIp = null;
        } else {
            int ipSuffix = ipSegments[3];
            if (nextSuffix == ipSuffix) {//扫描和本地车机ip相同地址的ip，跳过
                nextSuffix++;
                rtLocalIp = pickLocalIp(task);
            } else {
                final String candidateIp = NetworkUtils.buildIpAddress(ipSegments, nextSuffix);
                if (ForwardPorts.getDefaultIp().equals(candidateIp)// 检测一下是否是默认 ip
                        || isIpTaken(task, candidateIp) // 已被其他扫描任务占用
                        ) {
                    nextSuffix++;
                    rtLocalIp = pickLocalIp(task);
                } else {
                    // isIpTaken has already recorded candidateIp for this task, so no other task
                    // will be given it.
                    rtLocalIp = candidateIp;
                    nextSuffix++;
                }
            }

        }
        return rtLocalIp;
    }

    /**
     * Suffix 255 is still handed out; only values above it count as exhausted.
     */
    boolean isSuffixExhausted() {
        boolean isEnd;
        if (nextSuffix > 255) {
            isEnd = true;
        } else {
            isEnd = false;
        }
        if (Log.isLoggable(LogTag.LINK, 2)) {
            Log.d(LogTag.LINK, " -->> " + isEnd);
        }
        return isEnd;
    }


    /**
     * Besides checking, this call claims newIp for task when it is free; it returns true only when
     * a different task already holds it.
     */
    boolean isIpTaken(WifiScanTask task, String newIp) {
        return resultCache.registerResult(task, newIp);
    }


}
