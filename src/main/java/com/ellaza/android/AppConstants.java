package com.ellaza.android;

/** Fixed values the app sends to its servers and checks itself against. */
public class AppConstants {
	/** Product code the servers know this app by. */
	public static final String PRODUCT_CODE = "android_navi_preview";
	/** Product name in account requests. */
	public static final String PRODUCT = "navi_preview";
	/** Product name for the car's QR-code login. */
	public static final String QR_CODE_PRODUCT = "navi_preview_car";
	/** Product codes of the data store: data lists and orders. */
	public static final String DATA_PRODUCT_CODE = "android_navi_preview_data";
	public static final String ORDER_PRODUCT_CODE = "android_navi_preview_order";
	/** Access key of the traffic (TMC) service. */
	public static final String TMC_ACCESS_KEY = "navi_preview_tmc";
	/** device-type header values: normal devices and the special car series. */
	public static final String DEVICE_TYPE_NORMAL = "1";
	public static final String DEVICE_TYPE_SPECIAL = "3";
	public static final String CONTENT_TYPE = "application/x-www-form-urlencoded;charset=UTF-8";
	/** Data version shipped with the app (yyyyMM, release, build). */
	public static final String DEFAULT_DATA_VERSION = "2024010100";
}
