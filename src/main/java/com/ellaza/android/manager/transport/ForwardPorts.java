package com.ellaza.android.manager.transport;

import java.io.IOException;
import java.net.MulticastSocket;
import java.net.NetworkInterface;

/**
 * Ports and the default address of the phone's transport server. PORTS are tried by the Wi-Fi
 * probe, REMOTE_PORTS are the device-side ports of an adb forward (the same server ports).
 * The default address is a setting: the system property "transport.default_ip" (runs and tests
 * point it at 127.0.0.1); without it the phone hotspot's address is used. With the setting, the
 * /24 sweeps scan the setting's /24 and multicast stays on this host.
 */
public final class ForwardPorts {

	public static final int[] PORTS = {9527, 9528, 9529};

	public static final int[] REMOTE_PORTS = PORTS;

	private static final String DEFAULT_IP = "192.168.43.1";
	private static final String KEY_IP = "transport.default_ip";

	private ForwardPorts() {
	}

	public static String getDefaultIp() {
		return System.getProperty(KEY_IP, DEFAULT_IP);
	}

	/** the address the phone's server listens on: the setting's address, or all addresses (null) */
	public static String getServerHost() {
		return System.getProperty(KEY_IP);
	}

	/** the address whose /24 a sweep scans: the setting's address when set, else this device's */
	public static String getLocalIp(String localIp) {
		return System.getProperty(KEY_IP, localIp);
	}

	/** with the setting, multicast packets never leave this host */
	public static void keepLocal(MulticastSocket socket) throws IOException {
		if (System.getProperty(KEY_IP) != null) {
			socket.setTimeToLive(0);
			NetworkInterface lo = NetworkInterface.getByName("lo");
			if (lo != null) {
				socket.setNetworkInterface(lo);
			}
		}
	}
}
