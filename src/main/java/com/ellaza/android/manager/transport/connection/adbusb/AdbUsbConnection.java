/*
 * Sets up one device's connection in two steps: first it finds a working remote port, then it
 * forwards a fresh local port to that port. When the first step succeeds it reports the connection
 * to the finder. The second step hands the device, now carrying its local port, to the callback
 * passed to start.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.connection.ConnectionStep;

public class AdbUsbConnection extends ConnectionStep<AdbUsbConnection> {

	private AdbUsbAppFinder finder;

	private final ServerDevice device;

	private int port;

	private AdbUsbConnection(AdbUsbAppFinder finder, ServerDevice serverDevice) {
		super(finder);
		addStep(new PortForwardStep());
		addStep(new ForwardStep());
		this.finder = finder;
		this.device = serverDevice;
	}

	public static void connect(AdbUsbAppFinder finder,
			ServerDevice serverDevice) {
		new AdbUsbConnection(finder, serverDevice).nextStep();
	}

	String getSerial() {
		return device.getSerial();
	}

	String getDeviceInfo() {
		return device.getName();
	}

	ServerDevice getDevice() {
		return device;
	}

	int getPort() {
		return port;
	}

	void onPortReady(int port) {
		this.port = port;

		finder.onConnected(this);
	}

	void onForwardSuccess(int port) {
		ServerDevice device = getDevice();
		device.setPort(port);
		callback.onDeviceFound(device);
	}
}
