package com.ellaza.enavi.ar.callback;

import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.mapdal.MapbarGpsInfo;

/**
*@Description:ar数据控制器
*
*<p>用于启动或停止adas
*
*<p>用于获取数据
*
*/
public interface ArController {

    /**
     * eventType uses the ArData type codes: 4 FCW, 3 LDW, 8 NLDW and 6. Other codes return null.
     */
    ArData getData(int eventType);

    void dispatchData(ArData data);

    void updateGps(MapbarGpsInfo gpsInfo);

    void setConfig(Object config);

    void onFps2(String fps);

    void onSettingChanged(String key, Object valueObj);

    void updateImage(byte[] bytes);

    /**
     * 启动adas检测，包含调用初始化接口，验证授权等
     */
    void start();

    /**
     * 预警回调接口
     * @param event
     */
    void onWarning(int event);

    /**
     * 结束adas检测
     */
    void stop();

    /** the phone camera could not be opened: no frames will come */
    void onCameraError();

    /**
     * 获取gps信息
     */
    MapbarGpsInfo getGpsInfo();

    Object getConfig();
}
