/*
 * First step of a connection: it finds a remote port on the device that passes the app check. It
 * takes one local port, then tries each entry of ForwardPorts.REMOTE_PORTS in turn, forwarding the
 * local port to it with adb and asking the finder to check the link. A passing check frees the
 * local port and reports that remote port to the connection. Running out of candidates also frees
 * the port, and reports the step as finished.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import android.text.TextUtils;

import com.ellaza.android.manager.transport.ForwardPorts;
import com.ellaza.android.manager.transport.connection.LinkCallback;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.SystemCommandUtil;
import com.ellaza.android.mapbarmap.util.step.Step;

class PortForwardStep implements Step {

	/**
	 * Index of the last remote port tried. The value -1 means none has been tried yet, so the next
	 * nextRemotePort call returns entry 0.
	 */
	private int portIndex = -1;
	private PortPool portPool = PortPool.getInstance();
	private int localPort;

	@Override
	public void todo(Object task) {
		forward((AdbUsbConnection) task);
	}

	public void forward(AdbUsbConnection connection) {
		allocateAndForward(connection);
	}

	private void allocateAndForward(final AdbUsbConnection connection) {
		String command = null;
		try {
			localPort = portPool.take();
			command = "adb -s " + connection.getSerial() + " forward tcp:"
					+ localPort + " tcp:";
		} catch (InterruptedException e) {
			e.printStackTrace();
			connection.notifyFinder();
			return;
		}

		// Each newly taken local port starts the candidate list from the beginning.
		resetPortIndex();

		runForward(connection, command);
	}

	private void runForward(final AdbUsbConnection connection,
							final String command) {
		final int remotePort = nextRemotePort();

		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
			Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> remotePort = " + remotePort);
			LogUtil.printConsole(" -->> remotePort = " + remotePort);
		}
		// Happens once every candidate has been tried, for example on the fourth call with a
		// three-entry list. The local port goes back to the pool, and the finder counts this
		// device as finished.
		if (remotePort == -1) {
			portPool.release(localPort);
			connection.notifyFinder();
		} else {
			String command1 = command + remotePort;
			
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
				Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> command1 = " + command1);
				LogUtil.printConsole(" -->> command1 = " + command1);
			}
			
			SystemCommandUtil.getInstance().execute(
					command1, new SystemCommandUtil.SimpleListener() {
						@Override
						public void onEvent(SystemCommandUtil.SystemCommandEventInfo eventInfo) {
							switch (eventInfo.getEvent()) {
							case EXIT: {
								boolean complete = eventInfo.isComplete();
								boolean empty = TextUtils.isEmpty(getErr());
								if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
									Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> complete = "
											+ complete + ",empty = " + empty);
									LogUtil.printConsole(" -->> complete = " + complete + ",empty = " + empty);
								}
								// A failed adb command frees this local port and starts over with
								// a new one, which also resets the candidate index.
								if (!complete || !empty) {
									if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
										Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> 执行失败，需要重试");
										LogUtil.printConsole(" -->> 执行失败，需要重试");
									}
									portPool.release(localPort);
									allocateAndForward(connection);
									break;
								}

								connection.checkConnection(new LinkCallback() {
									@Override
									public String getName() {
										return connection.getDeviceInfo();
									}

									@Override
									public int getPort() {
										return localPort;
									}

									@Override
									public void setExtra(String key,
											Object value) {
										connection.getDevice().setExtra(key, value);
									}

									@Override
									public void onResult(boolean result) {
										if (result) {
											// The local port was only used for the check, so it
											// goes back to the pool; ForwardStep later takes a
											// port of its own.
											portPool.release(localPort);
											connection.onPortReady(remotePort);
										} else {
											// A failed check keeps the same local port and command
											// prefix and moves on to the next remote port.
											runForward(connection, command);
										}
									}
								});
								break;
							}
							default:
								break;
							}
						}
					});
		}
	}

	// 依次返回下一个候选远端端口，全部试过后返回 -1
	private int nextRemotePort() {
		return ++portIndex >= ForwardPorts.REMOTE_PORTS.length ? -1 : ForwardPorts.REMOTE_PORTS[portIndex];
	}

	private void resetPortIndex() {
		portIndex = -1;
	}
}
