/*
 * Names and keys that AdasCore uses to load a runtime archive and find its core class, plus the
 * method names it looks up there by reflection. Each *_METHOD value must match a public method
 * name in that class exactly.
 */
package com.ellaza.hamster;

public class AdasConstants {
    public static final String MODEL_NAME = "adas";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    public static final String PUBLIC_KEY = "YOUR_PRIVATE_KEY";
    public static final String DEX_FILE_NAME = "adas.zip";
    /**
     * Loaded from the archive's class loader; its static getInstance method supplies the object
     * that all the other method names are called on.
     */
    public static final String CORE_CLASS_NAME = "com.ellaza.hamster.core.AdasCore";
    public static final String GET_INSTANCE_METHOD = "getInstance";
    public static final String INIT_METHOD = "init";
    public static final String AUTH_METHOD = "auth";
    public static final String VERIFY_METHOD = "verify";
    public static final String SET_ADAS_CONFIG_METHOD = "setAdasConfig";
    public static final String GET_ADAS_CONFIG_METHOD = "getAdasConfig";
    public static final String UPDATE_GPS_INFO_METHOD = "updateGpsInfo";
    public static final String UPDATE_IMAGE_METHOD = "updateImage";
    public static final String GET_VERSION_METHOD = "getVersion";
    public static final String EXIT_DETECTER_METHOD = "exitDetecter";
}
