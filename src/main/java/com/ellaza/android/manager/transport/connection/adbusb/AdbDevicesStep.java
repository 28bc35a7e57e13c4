/*
 * Runs `adb devices`, parses its output and records on the finder each device that is listed in
 * the `device` state. A failed run, any error output or a missing header makes the finder report
 * an adb error. If no device is ready, the finder reports that none were found; otherwise it moves
 * on to its next step.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.text.TextUtils;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.SystemCommandUtil;
import com.ellaza.android.mapbarmap.util.step.Step;

import java.util.Arrays;

class AdbDevicesStep implements Step {

	@Override
	public void todo(Object task) {
		queryDevices((AdbUsbAppFinder) task);
	}

	public void queryDevices(final AdbUsbAppFinder finder) {
		SystemCommandUtil.getInstance().execute("adb devices",
				new SystemCommandUtil.SimpleListener() {
					@Override
					public void onEvent(SystemCommandUtil.SystemCommandEventInfo eventInfo) {
						super.onEvent(eventInfo);
						switch (eventInfo.getEvent()) {
						case EXIT: {
							boolean complete = eventInfo.isComplete();
							boolean empty = TextUtils.isEmpty(getErr());
							// An incomplete run counts as failure, and so does any text on the
							// error stream.
							if (!complete || !empty) {
								finder.notifyAdbError();
								return;
							}

							String in = getIn();

							if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
								Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> in = " + in);
								LogUtil.printConsole(" -->> in = " + in);
							}
							
							if (in == null || !in.contains("List of devices attached")) {
								finder.notifyAdbError();
								return;
							}

							boolean someDevice = false;
							// Each device line has the form serial, tab, state, for example
							// "abc\tdevice". The header line has no tab and is skipped.
							String[] devices = in.split("\n");
							for (String device : devices) {

								boolean contains = device.contains("\t");
								if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
									Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> contains = " + contains
											+ ",line = " + device);
									LogUtil.printConsole(" -->> contains = " + contains + ",line = " + device);
								}
								
								if (contains) {
									// Trimming removes surrounding whitespace such as a carriage
									// return. Only the state "device" is accepted, so a line with
									// any other state is skipped.
									String deviceString  =  device.trim()  ;
									
									String[] deviceStr = deviceString.split("\t");

									if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
										Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> deviceStr = "
												+ Arrays.toString(deviceStr));
										LogUtil.printConsole(" -->> deviceStr = "
												+ Arrays.toString(deviceStr));
									}

									if ("device".equals(deviceStr[1])) {
										someDevice = true;
										finder.addDevice(ServerDevice
												.fromSerial(deviceStr[0]));
									}
								}
							}
							// Moves on only if at least one device was added in this pass.
							if (someDevice) {
								finder.nextStep();
							} else {
								finder.notifyNoDevices();
							}

							break;
						}
						default:
							break;
						}
					}
				});
	}
}
