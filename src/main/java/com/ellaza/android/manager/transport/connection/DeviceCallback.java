/*
 * Receives a device after a port forward for it has succeeded.
 */
package com.ellaza.android.manager.transport.connection;

import com.ellaza.android.manager.transport.ServerDevice;

public interface DeviceCallback {
	void onDeviceFound(ServerDevice device);
}
