/*
 * Last step of a scan task: the WifiScanTask passed as data has connectToDevice run on the shared
 * thread pool, so the found device is reported off the caller's thread.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.step.Step;

class DeviceConnectStep implements Step {
    @Override
    public void todo(Object data) {
        startConnect((WifiScanTask) data);
    }

    public void startConnect(final WifiScanTask task) {
        GlobalThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                task.connectToDevice();
            }
        });
    }
}
