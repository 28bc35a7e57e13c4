/*
 * Hands out local port numbers. take and poll add one new number only when the queue has become
 * empty, and release returns a number unless it is already queued.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

class PortPool {

	private final LinkedBlockingQueue<Integer> ports = new LinkedBlockingQueue<Integer>();

	// 本地端口从 60000 开始依次分配，上限 65536
	private int nextPort = 60000;

	private PortPool() {
		fillPool();
	}

	public static PortPool getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static final class InstanceHolder {
		private static final PortPool INSTANCE = new PortPool();
	}

	int take() throws InterruptedException {
		// Blocks only after every number up to 65535 has been handed out and none has been
		// released.
		Integer port = ports.take();
		synchronized (ports) {
			fillPool();
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, 2)) {
				Log.d(LogTag.TRANSPORT_CLIENT_ADB, " -->> takeOrWait : port = " + port);
				LogUtil.printConsole(" -->> takeOrWait : port = " + port);
			}
			return port;
		}

	}

	public int poll() {
		Integer port = ports.poll();
		
		synchronized (ports) {
			
			fillPool();
		}
		
		return port;
	}
	
	void release(int port) {
		synchronized (ports) {
			// Skips duplicates, so a port released twice is not queued twice.
			if (!ports.contains(port)) {
				ports.add(port);
			}
		}
	}

	private void fillPool() {
		if (ports.size() == 0 && nextPort < 65536) {
			ports.add(nextPort++);
		}
	}
}
