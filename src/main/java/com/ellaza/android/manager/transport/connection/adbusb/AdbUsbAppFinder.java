/*
 * Singleton finder for apps reached over USB through adb. It runs three steps in order: checking
 * for attached USB devices, listing adb devices and connecting to each one. The expected count is
 * the number of listed devices, so a run completes once every device's connection has reported
 * connected or finished. The notify methods end a run early with a sub-event and then call
 * runPending, which either starts a parked request or lets the finder go idle.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.connection.ConnectionEventInfo;
import com.ellaza.android.manager.transport.connection.ConnectionFinder;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class AdbUsbAppFinder extends
		ConnectionFinder<AdbUsbAppFinder, AdbUsbAppFinderEventType> {
	private ArrayList<ServerDevice> devices;

	private AdbUsbAppFinder() {
		addStep(new UsbDeviceCheckStep());
		addStep(new AdbDevicesStep());
		addStep(new ConnectDevicesStep());
	}

	public static AdbUsbAppFinder getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Holder class, so the single instance is created on the first call to getInstance; Java class
	 * initialization makes that creation thread-safe.
	 */
	private static final class InstanceHolder {
		private static final AdbUsbAppFinder INSTANCE = new AdbUsbAppFinder();
	}

	void notifyNoWiring() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
			Log.ds(LogTag.TRANSPORT_CLIENT_ADB, " -->> wiringNo");
			LogUtil.printConsole(" -->> wiringNo");
		}
		Listener.GenericListener listener = this.listener;
		if (listener != null) {
			// Uses the sub-event constructor, so the event type is SUB_EVENT and the reason is
			// read with getSubEvent.
			ConnectionEventInfo<AdbUsbAppFinderEventType> eventInfo = new ConnectionEventInfo<AdbUsbAppFinderEventType>(
					AdbUsbAppFinderEventType.WIRING);
			listener.onEvent(eventInfo);
		}
		runPending();
	}

	void notifyAdbError() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
			Log.ds(LogTag.TRANSPORT_CLIENT_ADB, " -->> adbDevicesError");
			LogUtil.printConsole(" -->> adbDevicesError");
		}
		
		Listener.GenericListener listener = this.listener;
		if (listener != null) {
			ConnectionEventInfo<AdbUsbAppFinderEventType> eventInfo = new ConnectionEventInfo<AdbUsbAppFinderEventType>(
					AdbUsbAppFinderEventType.ADB);
			listener.onEvent(eventInfo);
		}
		runPending();
	}

	void notifyNoDevices() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
			Log.ds(LogTag.TRANSPORT_CLIENT_ADB, " -->> adbDevicesNo");
			LogUtil.printConsole(" -->> adbDevicesNo");
		}
		Listener.GenericListener listener = this.listener;
		if (listener != null) {
			ConnectionEventInfo<AdbUsbAppFinderEventType> eventInfo = new ConnectionEventInfo<AdbUsbAppFinderEventType>(
					AdbUsbAppFinderEventType.DEBUG);
			listener.onEvent(eventInfo);
		}
		runPending();
	}

	void addDevice(ServerDevice serverDevice) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> addServerDevice : serverDevice = " + serverDevice);
			LogUtil.printConsole(" -->> addServerDevice : serverDevice = " + serverDevice);
		}

		if (devices == null) {
			devices = new ArrayList<ServerDevice>();
		}
		devices.add(serverDevice);
	}

	ArrayList<ServerDevice> getDevices() {
		return devices;
	}

	@Override
	protected int getExpectedCount() {
		// Equals the number of devices added by the listing step; for example, two devices need
		// two reports before the result is dispatched.
		return devices.size();
	}

	@Override
	public void reset() {
		super.reset();
		// Clears the previous run's devices before a new run lists them again.
		if (devices != null) {
			devices.clear();
		}
	}
}
