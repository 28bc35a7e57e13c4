/*
 * Finds Android devices attached over USB with adb debugging enabled and sets up a TCP link to a
 * service on a device. initDevices checks the USB host device list, then parses "adb devices"
 * output and reports the outcome through InitCallback. The forwarding path picks a free local port
 * and a free device port by scanning netstat output. It then launches an activity on the device
 * with the device port as an extra and has adb forward the local port to it. All shell work goes
 * through the shared CommandRunner, and sendMessage writes to the forwarded local port afterwards.
 */
package com.ellaza.android.manager.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.support.annotation.NonNull;

import com.ellaza.android.manager.usb.CommandRunner.CommandResponse;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 连接设备管理器
 */
public class DeviceManager {

    /**
     * Next local port to try; takeNextPort advances it past each used port, and initDevices resets
     * it to 1024.
     */
    private int nextPort = 1024;
    private CommandRunner shell = CommandRunner.getInstance();
    
    /**
     * Scans device ports upward from 1024 on every call, running one adb netstat per candidate.
     * The first free port is returned and handed to setServerPort, which keeps it only if the
     * device had no server port yet.
     */
    private int allocatePort(AdbDevice device) {
        int port = 1024;
        while (!isPortFreeOnDevice(device, port)) {
            port++;
            // Gives up once the scan passes 65535, the highest TCP port.
            if (port > 65535) {
                throw new RuntimeException("无可用端口");
            }
        }
        device.setServerPort(port);
        return port;
    }

    /**
     * 获取下一可用端口号
     */
    private int takeNextPort() {
        // 检查端口是否可用。
        while (!isPortFree(nextPort)) {
            nextPort++;
            // On overflow the counter wraps back to 1024 before throwing, so a later call scans
            // from the bottom again.
            if (nextPort > 65535) {
                nextPort = 1024;
                throw new RuntimeException("无可用端口");
            }
        }
        // Returns the free port and moves the counter past it, so two calls in a row without a
        // reset never hand out the same port.
        return nextPort++;
    }

    /**
     * 检查指定端口是否可用，命令执行失败时视为不可用
     */
    private boolean isPortFree(int port) {
        boolean free = false;
        try {
            CommandResponse resp = shell.exec("netstat -a -n");//获取所有已使用的端口
            String info = resp.getOutput();
            // A port counts as free when netstat printed nothing or when no ":port" text appears;
            // for example, 1024 is taken if ":1024" occurs anywhere in the output.
            if (StringUtil.isEmpty(info) || !info.contains(":" + port)) {
                free = true;
            }
        } catch (IOException e) {
            // A failed command leaves free false, so the calling loop moves on to the next port.
            e.printStackTrace();
        }

        return free;
    }

    /**
     * 检查设备上指定端口是否可用，命令执行失败时视为不可用
     */
    private boolean isPortFreeOnDevice(AdbDevice device, int port) {
        boolean free = false;
        try {
            // Same test as isPortFree, but netstat runs on the device selected by its serial
            // through adb -s.
            String cmd = "adb -s " + device.getDeviceId() + " shell netstat -a -n";
            CommandResponse resp = shell.exec(cmd);
            String info = resp.getOutput();
            if (StringUtil.isEmpty(info) || !info.contains(":" + port)) {
                free = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return free;
    }

    /**
     * 通过Socket发送字符串
     */
    private void sendMessage(String str, AdbDevice device) {
        Socket socket = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        try {
            InetAddress localhost = InetAddress.getByName("127.0.0.1");
            // device.getPort() must already hold the local end of the adb forward set up by
            // forwardAndStart.
            socket = new Socket(localhost,  device.getPort());
            socket.setKeepAlive(true);
            socket.setSoTimeout(12000);
            bos = new BufferedOutputStream(socket.getOutputStream());
            bis = new BufferedInputStream(socket.getInputStream());
            // getBytes uses the platform default charset.
            byte[] bytes = str.getBytes();
            bos.write(bytes);
            bos.flush();
        } catch(UnknownHostException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a socket's stream also closes the socket itself.
            if(bos != null) {
                try {
                    bos.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            if(bis != null) {
                try {
                    bis.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送端口映射，启动指定服务
     * @param device 设备信息
     */
    private void forwardAndStart(AdbDevice device) {
        int targetPort = -1;
        // A new host port is taken only when none is stored yet.
        if (device.getPort() == AdbDevice.UNSET) {
            // 选择下一端口
            targetPort = takeNextPort();
        } else {
            targetPort = device.getPort();
        }
        // The device port is rescanned on every call, even when the local port is reused.
        final int servicePort = allocatePort(device);
        String stopBrocastCmd = "adb -s " + device.getDeviceId() + " shell am broadcast -a NotifyServiceStop";
        String forwardCmd = "adb -s " + device.getDeviceId() + " forward tcp:" + targetPort + " tcp:" + servicePort;
        String brocastCmd = "adb -s " + device.getDeviceId() + " shell am broadcast -a NotifyServiceStart";
        // Passes servicePort to the launched activity as an int extra named by SERVER_PORT_KEY.
        String startCmd = "adb -s " + device.getDeviceId() + " shell am start --ei " + SERVER_PORT_KEY + " " + servicePort +
                " com.example.sampleuser.adbtest/com.example.sampleuser.adbtest.MainActivity";
        try {
            // 启动应用，启动成功不报错
            CommandResponse response = shell.exec(startCmd);
            // The other commands run only when am start wrote nothing to stderr. They run in
            // order: stop broadcast, port forward, start broadcast. Their own responses are not
            // checked.
            if (!response.hasError()) {
            	shell.exec(stopBrocastCmd);//发送一个通知中止服务的广播
                // 映射端口
                shell.exec(forwardCmd);
                // 广播启动
                shell.exec(brocastCmd);
                
                // The device is marked forwarded only after all the commands ran. setPort has no
                // effect when a port was already stored, which matches the reused targetPort.
                device.setForwarded(true);
                device.setPort(targetPort);
                System.out.println("端口映射完成。。");
            }
        } catch (IOException e) {
            System.out.println("与手机通信异常" + e.getMessage());
        } catch (Exception e) {
            System.out.println("线程中断异常" + e.getMessage());
        }
    }

    /**
     * 获取所有已连接的安卓设备
     */
    @NonNull
    private List<AdbDevice> listDevices() {
        List<AdbDevice> results = new ArrayList<AdbDevice>();
        CommandResponse response = null;
        try {
            // 执行 adb devices命令，查看已连接的设备。
            response = shell.exec("adb devices");
            String output = response.getOutput();
            // Each device line looks like "serial\tstate"; the header line has no tab and is
            // skipped. Only entries whose state is exactly "device" are kept, so
            // "emulator-5554\tdevice" yields AdbDevice("emulator-5554", "device"), while offline
            // or unauthorized entries are dropped.
            String[] lines = output.split("\n");
            for (String line : lines) {
                // 正常情况下，输出信息每行的分隔符是"\t"
                if (line.contains("\t")) {
                    line = line.trim();
                    String[] arr = line.split("\t");
                    if ("device".equals(arr[1])) {
                        results.add(new AdbDevice(arr[0], arr[1]));
                    }
                }
            }
        } catch (IOException e) {
            // On failure the devices collected so far are returned, so the result may be empty but
            // is never null.
            e.printStackTrace();
        }
        return results;
    }
    
    /**
     * Resets the local port counter, then calls the callback once on the calling thread. It
     * reports NO_DEVICE if the USB host list is empty, a check made only on API 12 and later.
     * Otherwise it reports NO_USE_DEBUG if adb lists no ready device, or SECCESS with the list.
     * The adb call blocks the caller.
     */
    public void initDevices(@NonNull InitCallback callback) {
        nextPort = 1024;
        UsbManager usbMgr = (UsbManager)GlobalUtil.getContext().getSystemService(Context.USB_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            HashMap<String, UsbDevice> devices = usbMgr.getDeviceList();//获取当前usb设备
            if (devices == null || devices.size() == 0) {
                callback.onResult(null, InitDeviceState.NO_DEVICE);
                return;
            }
        }

        List<AdbDevice> devices = listDevices();//获取所有的adb使用的设备
        if (devices.size() == 0) {//没有使用设备 告诉上一层
            callback.onResult(null, InitDeviceState.NO_USE_DEBUG);
        } else {
            callback.onResult(devices, InitDeviceState.SECCESS);
        }
    }

    public static DeviceManager getInstance() {
        return DeviceManagerHolder.INSTANCE;
    }

    /**
     * Extra key under which forwardAndStart passes the device port to the launched activity.
     */
    public static final String SERVER_PORT_KEY = "server_port";

    public interface InitCallback {
        void onResult(List<AdbDevice> devices, InitDeviceState state);
    }

    private static class DeviceManagerHolder {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }
    
    public enum InitDeviceState {
        /**成功*/
        SECCESS, 
        /**没有设备*/
        NO_DEVICE, 
        /**设备没有打开usb调试*/
        NO_USE_DEBUG
    }
}
