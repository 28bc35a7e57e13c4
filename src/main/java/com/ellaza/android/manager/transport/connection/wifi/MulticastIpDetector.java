package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.manager.transport.ForwardPorts;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.util.ToastUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

class MulticastIpDetector {
    /**
     * Holder class, so the singleton is built lazily on the first getInstance call, with the JVM's
     * class-initialisation guarantee covering concurrent first calls.
     */
    private static final class DetectorHolder {
        private static final MulticastIpDetector INSTANCE = new MulticastIpDetector();
    }

    public static MulticastIpDetector getInstance() {
        return DetectorHolder.INSTANCE;
    }

    private MulticastIpDetector() {
    }

    /**
     * 组播或 UDP 收到的发送方地址
     */
    private volatile InetAddress detectedAddress = null;
    /**
     * Both receiver fields are set and cleared together under the instance lock; a null
     * multicastReceiver is the signal that the receivers must be started.
     */
    private MulticastReceiver multicastReceiver = null;
    private UdpReceiver udpReceiver = null;

    /**
     * Receivers start only when none are recorded, so repeated getDetectedAddress calls during a
     * scan do not open more sockets. Being synchronized with stopReceivers keeps a start and a
     * stop from interleaving.
     */
    private synchronized void startReceivers() {
        if (multicastReceiver == null) {
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                Log.i(LogTag.TRANSPORT_CLIENT, "现在将要执行接收组播的线程");
            }
            multicastReceiver = new MulticastReceiver();
            GlobalThreadManager.getInstance().execute(multicastReceiver);

            udpReceiver = new UdpReceiver();
            GlobalThreadManager.getInstance().execute(udpReceiver);

        }
    }

    synchronized void stopReceivers() {
        // The fields are nulled before stopping, so the next startReceivers builds new receivers
        // instead of finding the old ones still recorded.
        MulticastReceiver localReceiver = this.multicastReceiver;
        this.multicastReceiver = null;
        if (localReceiver != null) {
            localReceiver.stop();
        }
        UdpReceiver localUdpReceiver = this.udpReceiver;
        this.udpReceiver = null;

        if (localUdpReceiver != null) {
            localUdpReceiver.stop();
        }
    }


    /**
     * @return 返回如下:
     * <ol>
     * <li>如果 组播 && UDP 扫描 什么都没获得,返回默认 ip
     * <li>组播扫描 获取到了 ip,直接返回它,清空 detectedAddress
     * <li>udp 扫描  获取到了 ip,直接返回它,清空 detectedAddress
     * </ol>
     */
    InetAddress getDetectedAddress() {
        // 开始接收线程
        startReceivers();

        // Read once into a local and then cleared, so the value returned and the value logged
        // match even if a receiver thread writes a new address meanwhile.
        final InetAddress addrCopy = detectedAddress;
        //清空值
        detectedAddress = null;

        final InetAddress rst;
        // 组播 && UDP 扫描 什么都没获得,使用默认 ip
        if (addrCopy == null) {
            InetAddress defaultAddress = null;
            try {
                // If resolving the default address fails, the exception is only printed and the
                // method returns null.
                defaultAddress = InetAddress.getByName(ForwardPorts.getDefaultIp());
                if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                    Log.i(LogTag.TRANSPORT_CLIENT
                            , "ip 扫描主线程+++ >>>  继续使用默认扫描的的 ip:%s", defaultAddress);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            rst = defaultAddress;

        } else {
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                Log.i(LogTag.TRANSPORT_CLIENT
                        , "ip 扫描主线程+++ >>>  获取到了组播传来的 ip:%s", addrCopy);
            }
            rst = addrCopy;
        }
        return rst;
    }


    /**
     * 加入组播组,记录组播发送方的地址
     */
    private class MulticastReceiver implements Runnable {
        /**
         * Both fields are volatile because stop runs on the caller's thread while run loops on a
         * pool thread.
         */
        private volatile boolean stopped = false;
        private volatile MulticastSocket multicastSocket = null;

        /**
         * Setting the flag alone would not end a receive that is blocked; closing the socket makes
         * receive throw, the loop then rechecks stopped and exits.
         */
        private void stop() {
            stopped = true;
            MulticastSocket skt = multicastSocket;
            if (skt != null) {
                skt.close();
            }
        }

        @Override
        public void run() {
            if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                Log.i(LogTag.TRANSPORT_CLIENT, "组播接收器线程跑起来了");
            }
            MulticastSocket multicastSkt = null;
            InetAddress rBroadcastAddr = null;
            try {
                multicastSkt = new MulticastSocket(6284);
                // Published before the group lookup and join, so stop can close the socket even
                // while setup is still in progress.
                multicastSocket = multicastSkt;
                rBroadcastAddr = InetAddress.getByName("230.0.0.1");
                ForwardPorts.keepLocal(multicastSkt);
                multicastSkt.joinGroup(rBroadcastAddr);

                byte buffer[] = new byte[1024];
                // One packet object is reused for every receive; only the sender address is used
                // and the payload is ignored.
                DatagramPacket pack = new DatagramPacket(buffer, buffer.length);

                while (!stopped) {
                    try {
                        multicastSkt.receive(pack);
                        // Last sender wins: each packet overwrites any address that
                        // getDetectedAddress has not yet read.
                        detectedAddress = pack.getAddress();
                        ToastUtils.showDebugToast(String.format("组播接收到 ip:%s",detectedAddress));
                        if (Log.isLoggable(LogTag.LINK, 3)) {
                            Log.i(LogTag.LINK, " -->> , ip = " + detectedAddress);
                        }
                    } catch (IOException e) {
                        // 不能影响 接收 Broadcast ip 的主任务,只输出信息
                        if (Log.isLoggable(LogTag.LINK, 3)) {
                            Log.i(LogTag.LINK, " -->> ", e);
                        }
                    }
                }


            } catch (IOException e) {
                // Reached when creating the socket, resolving the group or joining fails. The
                // thread then ends, but the field in the detector stays set, so no new receiver
                // starts until stopReceivers clears it.
                if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, 3)) {
                    Log.i(LogTag.TRANSPORT_CLIENT
                            , "接收组播的线程异常退出了;cause:%s;msg:%s"
                            , e.getCause(), e.getMessage());
                }
                if (Log.isLoggable(LogTag.LINK, 3)) {
                    Log.i(LogTag.LINK, " -->> ", e);
                }
            } finally {
                if (multicastSkt != null) {
                    if (rBroadcastAddr != null) {
                        try {
                            // The group is left only if its address resolved; a failure here is
                            // logged and does not prevent the close below.
                            multicastSkt.leaveGroup(rBroadcastAddr);
                        } catch (IOException e) {
                            if (Log.isLoggable(LogTag.LINK, 3)) {
                                Log.i(LogTag.LINK, " -->> ", e);
                            }
                        }
                    }
                    multicastSkt.disconnect();
                    multicastSkt.close();
                }
            }
        }
    }

    /**
     * 接收 UDP 包,记录发送方的地址
     */
    private class UdpReceiver implements Runnable {
        /**
         * Same stop protocol as the multicast receiver: set the flag, then close the socket.
         */
        private volatile boolean stopped = false;
        private volatile DatagramSocket udpSocket = null;

        private void stop() {
            stopped = true;
            DatagramSocket skt = udpSocket;
            if (skt != null) {
                skt.close();
            }
        }

        @Override
        public void run() {
            DatagramSocket socketKt = null;

            try {
                socketKt = new DatagramSocket(6283);
                udpSocket = socketKt;
                byte buffer[] = new byte[1024];
                DatagramPacket pack = new DatagramPacket(buffer, buffer.length);
                // Unlike the multicast loop, any receive error leaves this loop, so closing the
                // socket in stop ends the thread at once.
                while (!stopped) {
                    socketKt.receive(pack);
                    detectedAddress = pack.getAddress();
                    if (Log.isLoggable(LogTag.LINK, 3)) {
                        Log.i(LogTag.LINK, " -->> , ip = " + detectedAddress);
                    }
                }
            } catch (IOException e) {
                if (Log.isLoggable(LogTag.LINK, 3)) {
                    Log.i(LogTag.LINK, " -->> ", e);
                }
            } finally {
                if (socketKt != null) {
                    socketKt.disconnect();
                    socketKt.close();
                }
            }
        }
    }


}
