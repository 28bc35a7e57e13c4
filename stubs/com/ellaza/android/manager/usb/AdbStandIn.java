// Stand-in for the adb program (no USB device on these machines): run it as
// "java -cp CLASSES com.ellaza.android.manager.usb.AdbStandIn ARGS" and name that command in the
// system property transport.adb. "devices" lists one device, "forward tcp:L tcp:R" starts a
// relay from loopback port L to loopback port R (the phone's server on this machine) and returns once
// it listens, "shell" answers nothing.
package com.ellaza.android.manager.usb;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

public class AdbStandIn {

    public static void main(String[] args) throws Exception {
        List<String> a = Arrays.asList(args);
        if (a.contains("devices")) {
            System.out.println("List of devices attached\nstandin-0\tdevice\n");
        } else if (a.contains("forward")) {
            int local = port(a.get(a.size() - 2)), remote = port(a.get(a.size() - 1));
            String java = System.getProperty("java.home") + "/bin/java";
            Process relay = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    AdbStandIn.class.getName(), "relay", String.valueOf(local), String.valueOf(remote))
                    .redirectError(new File("/dev/null")).start();
            // as with adb, the forward returns once the port listens; the relay fails when the port is taken
            if (relay.getInputStream().read() < 0) {
                throw new IllegalStateException("cannot bind tcp:" + local);
            }
        } else if (a.contains("relay")) {
            relay(Integer.parseInt(a.get(1)), Integer.parseInt(a.get(2)));
        }
    }

    private static int port(String tcp) {
        return Integer.parseInt(tcp.substring(tcp.indexOf(':') + 1));
    }

    /** relays each connection on loopback port local to loopback port remote; ends after an idle minute */
    private static void relay(int local, final int remote) throws Exception {
        ServerSocket server = new ServerSocket(local, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(60000);
        System.out.println("listening");
        while (true) {
            final Socket in = server.accept();
            final Socket out = new Socket(InetAddress.getLoopbackAddress(), remote);
            pipe(in.getInputStream(), out.getOutputStream(), out);
            pipe(out.getInputStream(), in.getOutputStream(), in);
        }
    }

    private static void pipe(final InputStream from, final OutputStream to, final Socket target) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    int n;
                    while ((n = from.read(buf)) > 0) {
                        to.write(buf, 0, n);
                        to.flush();
                    }
                    target.shutdownOutput();
                } catch (Exception e) {
                    // connection closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
