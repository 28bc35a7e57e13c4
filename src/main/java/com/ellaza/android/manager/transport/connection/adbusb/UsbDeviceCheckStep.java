/*
 * First step of the adb finder. If the USB manager lists no attached devices, it ends the run with
 * a no-wiring sub-event; otherwise it moves on to the listing step.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.step.Step;

import java.util.HashMap;

class UsbDeviceCheckStep implements Step {

	@Override
	public void todo(Object task) {
		checkUsbDevices((AdbUsbAppFinder) task);
	}

	//查找是否有usb设备
	public void checkUsbDevices(AdbUsbAppFinder finder) {
		int sdkInt = Build.VERSION.SDK_INT;
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> sdkInt = " + sdkInt);
			LogUtil.printConsole(" -->> sdkInt = " + sdkInt);
		}

		// UsbManager exists from API level 12 on. On older systems this check is skipped and the
		// finder goes straight to the next step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			Context context = GlobalUtil.getContext();
			UsbManager usbManager = (UsbManager) context
					.getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
				String message = " -->> deviceList = " + deviceList + "size = "
						+ (deviceList == null ? 0 : deviceList.size());
				Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
				LogUtil.printConsole(message);
			}
			// A null list and an empty list are treated alike. With one or more devices, control
			// falls through to nextStep.
			if (deviceList == null || deviceList.size() == 0) {
				finder.notifyNoWiring();
				return;
			}
		}
		finder.nextStep();
	}
}
