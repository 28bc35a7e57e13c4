/*
 * Second step of a connection. On a background task it takes a local port from the pool and runs
 * adb forward from that port to the remote port found by the first step. If the command succeeds,
 * it hands the local port to the connection.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.SystemCommandUtil;
import com.ellaza.android.mapbarmap.util.step.Step;

class ForwardStep implements Step {
	@Override
	public void todo(Object task) {
		forward((AdbUsbConnection) task);
	}

	public void forward(final AdbUsbConnection connection) {
		GlobalThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// take blocks while the pool is empty. An interrupt abandons this step without
					// reporting anything.
					final int localPort = PortPool.getInstance().take();
					String command = "adb -s " + connection.getSerial()
							+ " forward tcp:" + localPort + " tcp:";

					SystemCommandUtil.getInstance().execute(
							command + connection.getPort(),
							new SystemCommandUtil.SimpleListener() {
								@Override
								public void onEvent(
										SystemCommandUtil.SystemCommandEventInfo eventInfo) {
									switch (eventInfo.getEvent()) {
									case EXIT:
										if (eventInfo.isComplete()
												&& TextUtils.isEmpty(getErr())) {
											connection.onForwardSuccess(localPort);
										}
										break;
									default:
										break;
									}
								}
							});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
