/*
 * Final step of the adb finder. It starts one AdbUsbConnection per listed device, submitting each
 * as its own task to GlobalThreadManager.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.step.Step;

import java.util.ArrayList;

class ConnectDevicesStep implements Step {
	@Override
	public void todo(final Object task) {
		connectAll((AdbUsbAppFinder) task);
	}

	public void connectAll(final AdbUsbAppFinder finder) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
			ArrayList<ServerDevice> devices = finder.getDevices();
			String message = " -->> adbUsbAppFinder.size = "
					+ (devices == null ? 0 : devices.size());
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
			LogUtil.printConsole(message);
		}
		final ArrayList<ServerDevice> devices = finder.getDevices();
		// The listing step fills this list and only moves on once it holds at least one device.
		// The run then completes through the finder's counter as the connections report back.
		for (final ServerDevice device : devices) {
			GlobalThreadManager.getInstance().execute(new Runnable() {
				
				@Override
				public void run() {
					AdbUsbConnection.connect(finder, device);
				}
			});
		}
	}
}
