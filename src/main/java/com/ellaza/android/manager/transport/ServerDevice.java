package com.ellaza.android.manager.transport;

import java.util.HashMap;
import java.util.Map;

/**
 * A phone found by the car side: its address and port (for adb, the forwarded local port on
 * loopback and the adb serial), plus extras that the link check gives back (appToken, device_name).
 */
public class ServerDevice {

	private final String host;
	private int port;
	private String serial;
	private final Map<String, Object> extras = new HashMap<>();

	private ServerDevice(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public static ServerDevice create(String host, int port) {
		return new ServerDevice(host, port);
	}

	/** a device listed by adb; it is reached through a forwarded port on this machine */
	public static ServerDevice fromSerial(String serial) {
		ServerDevice device = new ServerDevice("127.0.0.1", 0);
		device.serial = serial;
		return device;
	}

	public String getHost() {
		return host;
	}

	/** the address used to link (and what the link check's name is) */
	public String getName() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSerial() {
		return serial;
	}

	public void setExtra(String key, Object value) {
		extras.put(key, value);
	}

	public Object getExtra(String key) {
		return extras.get(key);
	}

	@Override
	public String toString() {
		return "ServerDevice[" + host + ":" + port + (serial == null ? "" : ", serial=" + serial) + ", " + extras + "]";
	}
}
