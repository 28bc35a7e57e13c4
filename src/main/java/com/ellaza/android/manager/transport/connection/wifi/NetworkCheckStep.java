/*
 * First step of WifiAppFinder: when no connection is reported it dispatches the no-WiFi result and
 * skips scanning; otherwise it moves on to the scan-round step.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.util.step.Step;

class NetworkCheckStep implements Step {
    @Override
    public void todo(Object data) {
        checkNetwork((WifiAppFinder) data);
    }

    public void checkNetwork(WifiAppFinder wifiAppFinder) {
        if (!NetStatusManager.getInstance().isConnected()) {
            wifiAppFinder.dispatchResult();
        }else {
            wifiAppFinder.nextStep();
        }
    }
}
