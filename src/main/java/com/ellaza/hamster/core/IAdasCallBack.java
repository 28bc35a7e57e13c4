package com.ellaza.hamster.core;

/**
 * Callbacks of the downloaded ADAS core (AdasCore passes this to its init method by reflection,
 * so the names and argument types must stay as they are).
 */
public interface IAdasCallBack {

    /** the core is ready to take frames */
    void onInited();

    /** authority answer of the licence check */
    void onAuthority(String s);

    /** result of the licence verification */
    void onVerify(boolean verified);

    /** current detection frame rate, as text */
    void onFps(String fps);

    /** a detection result (lanes, vehicles) of the given event type */
    void onResult(int eventType, Object eventData);

    /** a warning of the given type */
    void onWarning(int warningType);
}
