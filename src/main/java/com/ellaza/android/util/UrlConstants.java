/*
 * Holds endpoint addresses as static strings. Many are built at class initialization by joining a
 * shared base with a path or an AppConstants product code. Some values keep ${name} or %1$s
 * placeholders for callers to fill in. The final fields never change. The non-final wxGroup and
 * package fields can be reassigned, but strings built from them were copied at initialization and
 * keep the old value.
 */
package com.ellaza.android.util;

import com.ellaza.android.AppConstants;

public class UrlConstants {
	/**
	 * Appends the integral query path and a trailing ?, so the caller adds the query string
	 * directly.
	 */
	public static final String integralQueryUrl = UrlConstants.wBaseUrl
			+ "integralWeb/rest/services/getNewAccountIntegral?";
	public static final String integralAddUrl = UrlConstants.wBaseUrl
			+ "integralWeb/rest/services/addNewAccountIntegral?";
	/**
	 * shortUrlUrl stacks two levels on wBaseUrl and ends in url=, so the caller appends the
	 * address to shorten.
	 */
	public static final String surlBaseUrl = UrlConstants.wBaseUrl + "surl/";
	public static final String shortUrlUrl = UrlConstants.surlBaseUrl + "shorturl/shorturl?url=";
	/**
	 * Base for the six ecar endpoints below. Each appends only an action name, so changing the
	 * host or port here moves all of them.
	 */
	public static final String ecarTspBaseUrl = "http://203.0.113.10:9090/ecar/tsp/";
	public static final String ecarRegisterUrl = ecarTspBaseUrl + "register";
	public static final String ecarUploadLocationUrl = ecarTspBaseUrl + "uploadLocation";
	public static final String ecarFetchDestUrl = ecarTspBaseUrl + "fetchDest";
	public static final String ecarQueryProductUrl = ecarTspBaseUrl + "queryProduct";
	public static final String ecarCreateOrderUrl = ecarTspBaseUrl + "createOrder";
	public static final String ecarPayMoneyUrl = ecarTspBaseUrl + "newpayMoney";
	public static final String deviceInfoUrl = "http://w.navi.example/weixin/deviceconnect/getDeviceInfo";
	public static final String forecastDestinationUrl = "http://alp.navi.example/ntd_destination/forecast/destination";
	/**
	 * A positional format pattern. String.format(forecastDestinationGuidUrl, "abc",
	 * "116.39,39.90") fills guid with abc and forecastLonLat with 116.39,39.90.
	 */
	public static final String forecastDestinationGuidUrl = forecastDestinationUrl
			+ "?guid=%1$s&forecastLonLat=%2$s";
	public static final String bbsUrl = "http://bbs.navi.example";

	public static final String tmcBroadcastUrl = "http://itd.auto-cloud.example/tmc/broadcast/getFrontTmc?";
	public static final String trackEventUrl = "http://192.168.145.80:8087/getTrackEvent";

	public static final String loadUrl = "http://w.navi.example/load/";
	// 天气预报
	public static final String forecastUrl = "http://drive.navi.example/opentsp/cms/api/weather/v2/forecastByLocation?";
	public static final String onlineConfigUrl = "http://r.navi.example/3in1/onlineConfig/navi_trinity.txt";
	public static final String serversPlistUrl = "http://datamobile.navi.example/map/navigation/android/3in1/nbc06/servers.plist";
	// # 普通WAP
	public static final String mobileWapUrl = "http://mobile.navi.example/wap";
	// # 车能量
	public static final String carPowerIntroUrl = "http://mobile.navi.example/carpower/introduce/";
	
	public static final String navigtwGatewayUrl = "http://w.navi.example/navigtw/gateway/index";
    public static final String appStoreCheckUrl = "http://wdservice.navi.example/appstorewsapi/checkexistlist/";	
    /**
     * The access key is appended at class initialization, so callers need not add it to the query.
     */
    public static final String tmcCityListUrl = "http://drive.navi.example/opentsp/gis/api/tmc/citylist?ak=" +  
   			AppConstants.TMC_ACCESS_KEY;
    // 路况播报
    public static final String tmcCityBoardUrl = "http://drive.navi.example/opentsp/gis/api/tmc/cityboard";
    //微信分享路线和点
    public static final String poiShareUrl = "http://life.navi.example/w/poiShare/index.html";
    public static final String searchConfigUrl = "http://w.navi.example/market/config/searchConfigureDatePro";
    /**
     * This URL already carries a query string, so further parameters must be appended with &
     * rather than ?.
     */
    public static final String carLimitSearchUrl = "http://w.navi.example/limit/search/carLimit/?tp=46_1&ch=utf-8";
    public static final String ucBaseUrl = "http://uc.navi.example";
    public static final String ssoApiUrl = "https://wdservice.navi.example/ssoapi";
	
    public static final String dataListUrl = "http://192.168.85.38:8099/datastore/rest/services/getDataList?_use_product=" + AppConstants.DATA_PRODUCT_CODE;
    /**
     * Ends with _active_code= so the caller appends the code itself; _phone is fixed to 0.
     */
    public static final String activeCodeUrl = "https://ds.navi.example/datastore/rest/services/authority/activeCodeService?_use_product=" + AppConstants.DATA_PRODUCT_CODE + "&_phone=0&_active_code=";
    /**
     * Uses ORDER_PRODUCT_CODE, while the data-list, active-code and payment-type URLs use
     * DATA_PRODUCT_CODE.
     */
    public static final String createOrderUrl = "https://ds.navi.example/datastore/rest/services/authority/newCreateOrder?_use_product=" + AppConstants.ORDER_PRODUCT_CODE;
    public static final String paymentTypeUrl = "http://192.168.85.38:8099/datastore/rest/services/getPaymentType?_use_product=" + AppConstants.DATA_PRODUCT_CODE;
    public static final String send2CarUrl = "https://wecloudservice.auto-cloud.example/project/3in1-send2car";
    public static final String navbarUrl = "https://w.navi.example/navbar";
    /**
     * Has the same suffix as ThirdPartyUrlConfigs.frontpagesUrl, but joins it to the constant
     * navbarUrl directly instead of going through the around advice. The ${...} tokens are left
     * for callers to substitute.
     */
    public static final String navbarFrontpagesUrl = navbarUrl
            + "/frontpages/?channel=${channelName}&city=${cityNameService}&guid=${guid}&imei=${imei}&imsi=${imsi}&longitude_latitude=${longitude}&mac=${mac}&pcode="
            + AppConstants.PRODUCT_CODE
            + "&user_account=${user_account}&user_id=${user_id}&user_token=${user_token}&ver=${ver}&ver_name=${ver_name}";
    public static final String superlevelUrl = "http://w.navi.example/superlevel/resultdata?";

	//根据id查询订单信息
    public static final String orderByIdUrl = "http://ds.navi.example/datastore/rest/services/getOrderById?_orderId=";
    public static final String weixinAccessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
    
    /**
     * Declared after the fields that use it. As a compile-time constant, its value is already in
     * place when those initializers run, so they never see null.
     */
    public static final String wBaseUrl = "https://w.navi.example/";
    
    /** 巴士应用包名 */
    public static String busAppPackage = "com.ellaza.rainbowbus";
    /** The same package under the name callers read. */
    public static String rainbowBusPackage = busAppPackage;
    
    /** 微信组队语音 */
	public static String wxGroupSocketUrl = "ws://wdservice.navi.example/weixin-test/api/3n1-wxgroupvoice/websocket";
	/**
	 * Private base for the five wxGroup endpoints below. It is not final, yet the derived strings
	 * are computed once and do not follow later changes.
	 */
	private static String wxGroupBaseUrl = "https://w.navi.example/api/3n1-wxgroup/wxGroup/";
	public static String wxGroupLoginUrl = wxGroupBaseUrl + "login.json";
	public static String wxGroupCreateUrl = wxGroupBaseUrl + "createGroup.json";
	public static String wxGroupUpdateTripUrl = wxGroupBaseUrl + "updateTrip.json";
	public static String wxGroupUpdateUrl = wxGroupBaseUrl + "updateGroup.json";
	public static String wxGroupSearchTripUrl = wxGroupBaseUrl + "searchTrip.json";
	
	/**
	 * Base for the four voice endpoints. Its host and path match the websocket URL above, except
	 * for the ws scheme and the trailing websocket segment.
	 */
	private static String wxGroupVoiceBaseUrl = "https://wdservice.navi.example/weixin-test/api/3n1-wxgroupvoice/";
	public static String wxGroupWebSocketCodeUrl = wxGroupVoiceBaseUrl + "webSocketCode";
	public static String wxGroupVoiceUpUrl = wxGroupVoiceBaseUrl + "voiceUp";
	public static String wxGroupVoiceByGroupUrl = wxGroupVoiceBaseUrl + "voiceByGroup";
	public static String wxGroupVoiceByIdUrl = wxGroupVoiceBaseUrl + "voiceById";
	
}
