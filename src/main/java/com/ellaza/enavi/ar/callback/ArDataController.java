/*
 * Singleton that links the app, the detector and the AR data. start creates an AdasSdkDetector
 * once and registers this controller as its listener. The detector then pushes results into
 * dispatchData, which keeps the latest ArData for each type for getData to return. GPS, config and
 * camera frames go on to the detector only after it exists, and fps and warning callbacks are
 * relayed to the app's optional listeners.
 */
package com.ellaza.enavi.ar.callback;

import com.ellaza.enavi.ar.config.ConfigUtil;
import com.ellaza.enavi.ar.detector.AdasSdkDetector;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.mapdal.MapbarGpsInfo;

/**
* @Description: ar数据控制器
*
* <p>应用通过该类启动adas
*
* <p>应用通过该类获取ar数据
*
*/
public class ArDataController implements ArController {

    private static final String TAG = "ArDataController";

    /**
     * Latest vehicle result. Each dispatch of type CARS replaces it, and getData returns it until
     * the next one.
     */
    private ArData fcwData;

    private ArData ldwData;

    /**
     * Latest result of type 6, stored and returned like the other slots.
     */
    private ArData typeSixData;

    private ArData nldwData;

    /**
     * Both listeners may stay null; onFps2 and onWarning then drop the callback.
     */
    private FpsListener fpsListener;
    public WarningListener warningListener;
    private AdasDetector detector;
    private MapbarGpsInfo gpsInfo;

    public interface FpsListener {
        void onFps(String fps);
    }

    public interface WarningListener {
        void onWaringListener(int waringType);
    }

    private ArDataController() {}

    /**
     * The holder class is loaded on first use, so the instance is created once, on the first
     * getInstance call.
     */
    public static ArDataController getInstance() {
        return ArDataController.InstanceHolder.instance;
    }

    /**
     * The detector is built only once and reused across start/stop cycles. Its constructor
     * initialises AdasCore with AppContextHolder's context, so that context must already be set.
     */
    private void initDetector() {
        if (detector == null) {
            detector = new AdasSdkDetector();
        }
    }

    @Override
    /**
     * ar数据控制器内部调用,应用不需要使用。
     */
    public ArData getData(int eventType) {
        // Returns null for an unknown type, or for a type that has not been dispatched yet.
        switch (eventType) {
            case ArData.CARS:
                return fcwData;
            case ArData.LANE:
                return ldwData;
            case ArData.NLANE:
                return nldwData;
            case 6:
                return typeSixData;
            default:
                return null;
        }
    }

    public void setFpsListener(FpsListener fpsListener) {
        this.fpsListener = fpsListener;
    }

    public void setWarningListener(WarningListener warningListener) {
        this.warningListener = warningListener;
    }

    @Override
    /**
     * ar数据控制器内部调用,应用不需要使用。
     */
    public void dispatchData(ArData data) {
        // A null result is ignored. For example, when buildLdwData rejects a frame, the previous
        // lane data stays in place.
        if (data != null) {
            switch (data.getType()) {
                case ArData.CARS:
                    fcwData = data;
                    break;
                case ArData.LANE:
                    ldwData = data;
                    break;
                case ArData.NLANE:
                    nldwData = data;
                    // In debug mode the nav lane data is also posted on the default EventBus.
                    if (ConfigUtil.getInstance().isDebug()) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(data);
                    }
                    break;
                case 6:
                    typeSixData = data;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    /**
     *adas sdk内部需要使用，应用不需要使用。
     */
    public void updateGps(MapbarGpsInfo gpsInfo) {
        // Stored even before start, so getGpsInfo works while no detector exists yet.
        this.gpsInfo = gpsInfo;
        if (detector != null) {
            detector.updateGps(gpsInfo);
        }
    }

    @Override
    /**
     * adas sdk内部需要使用，应用不需要使用。
     */
    public void setConfig(Object config) {
        if (detector != null) {
            detector.setConfig(config);
        }
    }

    @Override
    public void onFps2(String fps) {
        if (fpsListener != null) {
            fpsListener.onFps(fps);
        }
    }

    @Override
    public void onSettingChanged(String key, Object valueObj) {
        // Null values are logged and ignored.
        if (valueObj == null) {
            Log.i(TAG, "onSettingConfigChanged config value is null, do not change. key=" + key);
            return;
        }
        Log.i(TAG, "onSettingConfigChanged, key=" + key + ",value=" + valueObj);
    }

    @Override
    public void updateImage(byte[] bytes) {
        // Frames that arrive before the first start are dropped.
        if (detector != null) {
            detector.updateImage2(bytes);
        }
    }

    @Override
    public void start() {
        Log.i(TAG, "start");
        // Calling stop first means a repeated start stops the running detector before starting it
        // again.
        stop();
        initDetector();
        if (detector != null) {
            // The listener is set before start so that results and callbacks reach this
            // controller.
            detector.setListener(this);
            detector.start();
        } else {
            Log.i(TAG, "Build detector failed.");
        }
    }

    @Override
    public void onWarning(int waringType) {
        if (warningListener != null) {
            warningListener.onWaringListener(waringType);
        }
    }

    @Override
    public void stop() {
        if (detector != null) {
            detector.stop();
        }
    }

    @Override
    public void onCameraError() {
        Log.e(TAG, "camera error, adas stopped");
        // Stops the detector, but the last dispatched data stays available through getData.
        stop();
    }

    @Override
    public MapbarGpsInfo getGpsInfo() {
        return gpsInfo;
    }

    @Override
    public Object getConfig() {
        // Returns null until start has created the detector.
        if (detector != null) {
            return detector.getConfig();
        }
        return null;
    }

    private static class InstanceHolder {

        private static ArDataController instance = new ArDataController();
    }
}
