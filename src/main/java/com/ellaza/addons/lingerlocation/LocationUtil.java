/*
 * Static helpers that read the device's radio surroundings: the Wi-Fi connection and connectivity
 * state, a blocking Wi-Fi scan, the serving and neighbouring cells, and the signal strength, plus
 * two distance formulas over PointD2. scanWifiList blocks its thread in Looper.loop() until a
 * scan-results broadcast or a 5 second timeout posts a message, and that message's handler throws
 * QuitLoopException to leave the loop. getCellInfo calls getSignalStrength, which registers one
 * PhoneStateListener on its first call and then returns the last value that listener stored in
 * static fields. sdkInt is resolved once at class load and gates the CDMA cell path.
 */
package com.ellaza.addons.lingerlocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class LocationUtil {
    public static class CellType {
        public static final int UNKNOWN = 0;
        public static final int GSM = 1;
        public static final int CDMA = 2;
        public static final int EVDO = 3;
    };
    
    /**
     * Thrown from handleMessage to unwind out of Looper.loop(); it carries the handler so the
     * catch block can clear that handler's pending messages.
     */
    private static class QuitLoopException extends RuntimeException {
        private static final long serialVersionUID = -3599893192070901392L;
        public WifiScanHandler handler;
        public QuitLoopException(WifiScanHandler handler, int msg) {
            this.handler = handler;
        }
    }
    
    /**
     * Built with the no-argument Handler constructor, so it binds to the calling thread's Looper,
     * the same one scanWifiList then runs. The active flag makes only the first delivered message
     * throw; any later one is ignored.
     */
    private static class WifiScanHandler extends Handler {
        public boolean active = true;
        public void handleMessage(Message msg) {
            if (active) {
                active = false;
                throw new QuitLoopException(this, msg.what);
            }
        }
    } // WifiScanHandler

    private static final String TAG = "[Util]";
    
    public static final int sdkInt;
    static {
        // Starts from 3, takes the parsed Build.VERSION.SDK string, then prefers SDK_INT read by
        // reflection when that field exists; an exception at any step keeps the last value
        // reached.
        int sdk = 3;
        try {
            sdk = Integer.parseInt(Build.VERSION.SDK);
            Build.VERSION ver = new Build.VERSION();
            Class<?> clz = ver.getClass();
            if (clz != null) {
                Field fd = clz.getField("SDK_INT");
                if (fd != null) {
                    sdk = fd.getInt(ver);
                }
            }
        } catch (Exception e) {
        }
        sdkInt = sdk;
    }


    public static WifiInfo getWifiInfo(Context ctx) {
        WifiInfo wifiInfo = null;
        WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // The result may be null, and callers get it unchanged after it is logged.
        wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo != null) {
            LingerLogger.debug(TAG, "[getWifiInfo]" + wifiInfo.toString());
        } else {
            LingerLogger.error(TAG, "[getWifiInfo] connect info is null");
        }
        return wifiInfo;
    }
    
    /**
     * Returns a bit set: 1 for connected Wi-Fi, 2 for connected mobile data, so both give 3 and
     * neither gives 0.
     */
    public static int getConnectionFlags(Context ctx) {
        int flags = 0;
        
        // check wifi
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNwkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNwkInfo != null && wifiNwkInfo.isAvailable() && wifiNwkInfo.isConnected()) {
            flags |= 1;
        }
        
        // check mobile network
        NetworkInfo mobileNwkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNwkInfo != null && mobileNwkInfo.isAvailable() && mobileNwkInfo.isConnected()) {
            flags |= 2;
        }
        
        return flags; 
    }

    /**
     * Returns null when Wi-Fi is disabled; otherwise it blocks the caller for up to about 5
     * seconds. The calling thread must have a prepared Looper, because both the handler and
     * Looper.loop() use it.
     */
    public static List<ScanResult> scanWifiList(Context ctx) {
        List<ScanResult> result = null;
        final WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr.isWifiEnabled()) {  
            final WifiScanHandler handler = new WifiScanHandler();
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    LingerLogger.debug(TAG, "[onReceive] quit message loop");
                    handler.sendEmptyMessage(0);
                }                
            };
            // The receiver is registered before startScan so that a quick results broadcast is not
            // missed.
            ctx.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            wifiMgr.startScan();

            try {
                LingerLogger.debug(TAG, "[scanWifiList] before run loop");
                // Backup message 1 ends the loop after 5000 ms if no broadcast arrives; whichever
                // message comes first throws.
                handler.sendEmptyMessageDelayed(1, 5000);
                Looper.loop();
                LingerLogger.debug(TAG, "[scanWifiList] after run loop");
            } catch (QuitLoopException ex) {
                // Leftover messages are removed so they cannot fire the next time this thread's
                // loop runs.
                ex.handler.removeMessages(0);    // cancel quit message
                ex.handler.removeMessages(1);    // cancel backup message
                LingerLogger.debug(TAG, "[scanWifiList] catch notify exception");
            }
            ctx.unregisterReceiver(receiver);

            // Read after either exit path, so after a timeout this returns whatever results the
            // platform already holds.
            result = wifiMgr.getScanResults();
            // print first 3 entries of scan results
            if (result != null) {
                LingerLogger.debug(TAG, "[scanWifiList] print top 3 wifi info");
                for (int i = 0; i < 3 && i < result.size(); ++i) {
                    LingerLogger.debug(TAG, result.get(i).toString());
                }
            }
        } else {
            LingerLogger.debug(TAG, "[scanWifiList] wifi is not enabled");
        }
        return result;
    }
    
    /**
     * Reads the three CDMA ids through reflective getters and passes dbm through unchanged; any
     * exception is printed and yields null.
     */
    private static CellRecord getCdmaCellInfo(CdmaCellLocation location, int dbm) {
        CellRecord info = null;
        Class<?> clz = location.getClass();
        try {
            Method getter = clz.getMethod("getSystemId");
            int systemId = 0;
            if (getter != null) {
                systemId = (Integer) getter.invoke(location);
            }
            getter = clz.getMethod("getBaseStationId");
            int baseId = 0;
            if (getter != null) {
                baseId = (Integer) getter.invoke(location);
            }
            getter = clz.getMethod("getNetworkId");
            int networkId = 0;
            if (getter != null) {
                networkId = (Integer) getter.invoke(location);
            }
            info = new CellRecord(systemId, baseId, networkId, dbm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * GSM locations give a record from LAC and CID, CDMA ones only when sdkInt is at least 5, and
     * any other or null location gives null.
     */
    public static CellRecord getCellInfo(Context ctx) {
        CellRecord info = null;
        CellLocation cellLoc = null;
        TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        cellLoc = telMgr.getCellLocation();
        // Called before the type check, so even a call that returns null registers the signal
        // listener the first time.
        int dbm = getSignalStrength(ctx);

        if (cellLoc instanceof GsmCellLocation) {
            GsmCellLocation gsmLoc = (GsmCellLocation) cellLoc;
            info = new CellRecord(gsmLoc.getLac(), gsmLoc.getCid(), dbm);
            LingerLogger.debug(TAG, "[getCellInfo]" + cellLoc.toString());
        } else if (cellLoc instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaLoc = (CdmaCellLocation) cellLoc;
            LingerLogger.debug(TAG, "[getCellInfo]" + cellLoc.toString());
            if (sdkInt >= 5) {
                info = getCdmaCellInfo(cdmaLoc, dbm);
            }
        }
        if (info != null) {
            LingerLogger.debug(TAG, "[getCellInfo]" + info.toString());
        }
        return info;
    }
    
    public static List<NeighboringCellInfo> getNeighboringCellInfos(Context ctx) {
        List<NeighboringCellInfo> result = null;
        TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The list may be null; when present, each entry is logged before it is returned.
        result = telMgr.getNeighboringCellInfo();
        LingerLogger.debug(TAG, "[getNeighboringCellInfos] print cell list");
        if (result != null) {
            for (NeighboringCellInfo info : result) {
                LingerLogger.debug(TAG, info.toString());
            }
        }
        return result; 
    }
    
    /**
     * Shared by getSignalStrength and its listener callback: the callback writes signalStrength,
     * and the method reads it.
     */
    private static PhoneStateListener signalListener = null;
    // 0: unknown, 1: CDMA, 2: EVDO
    private static int networkType = CellType.UNKNOWN;
    private static int signalStrength = 0;
    
    public static int getSignalStrength(Context ctx) {
        // Registration happens only once, so networkType reflects the network type seen at that
        // first call.
        if (signalListener == null) {
            TelephonyManager telMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            switch (telMgr.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = 1;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    networkType = 2;
                    break;
                default:
                    networkType = CellType.UNKNOWN;
                    break;
            }
            signalListener = new PhoneStateListener() {
                public void onSignalStrengthsChanged(SignalStrength signalStr)  {
                    if (signalStr.isGsm()) {
                        int val = signalStr.getGsmSignalStrength();
                        // The GSM value is in ASU; 99 is treated as unknown and mapped to -113,
                        // otherwise dBm = 2 * ASU - 113, so ASU 20 gives -73.
                        if (val == 99) {
                            signalStrength = -113;
                        } else {
                            signalStrength = val * 2 - 113;
                        }
                    } else {
                        // Non-GSM readings use the EVDO dBm only when the first call saw an EVDO
                        // network type, and the CDMA dBm otherwise.
                        if (networkType == 2) {
                            signalStrength = signalStr.getEvdoDbm();
                        } else {
                            signalStrength = signalStr.getCdmaDbm();
                        }
                    }
                }
            };
            telMgr.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        // The first call may return the initial 0, because the listener has not yet reported a
        // reading.
        return signalStrength;
    }
    
    /**
     * Plain Euclidean distance in raw degrees with no earth scaling, so (0,0) to (3,4) gives 5.
     */
    public static double distance(PointD2 p1, PointD2 p2) {
        double xx = p1.longitude - p2.longitude;
        double yy = p1.latitude - p2.latitude;
        return Math.sqrt(xx * xx + yy * yy);
    }

    /**
     * Great-circle distance in kilometres (haversine, earth radius 6371 km).
     */
    public static double distanceInKM(PointD2 p1, PointD2 p2) {
        // Example: two points one degree of latitude apart on one meridian give dLat = 0.017453
        // rad and a = 7.615e-5, so the central angle is 0.017453 and the result is about 111.19
        // km.
        double dLat = Math.toRadians(p2.latitude - p1.latitude);
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(p1.latitude))
                * Math.cos(Math.toRadians(p2.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The atan2 form stays stable when a is near 0 or 1, such as nearly equal or nearly
        // opposite points.
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
