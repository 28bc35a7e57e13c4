/*
 * Holds external service URLs as public static strings, all assigned in one static initializer.
 * Two of them, frontpagesUrl and integralLoginUrl, are not written directly. For each, the
 * initializer builds a field-get join point and wraps it in a closure whose run reads navbarUrl or
 * wBaseUrl. It hands that to UrlConfigAspect's around advice and appends a path to whatever the
 * advice returns. Any Throwable raised during initialization leaves the block through sneakyThrow,
 * so class initialization fails instead of going on with later fields unset.
 */
package com.ellaza.android.util;

import com.ellaza.android.AppConstants;
import com.ellaza.android.intermediate.aspect.UrlConfigAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 对外数据的根路径
 * 
 */
public class ThirdPartyUrlConfigs {
	/**
	 * These static parts describe field reads of SERVICE_HEADER and MILEAGE_INTEGRAL_BASE_URL.
	 * They stay null until initJoinPoints sets them.
	 */
	private static JoinPoint.StaticPart serviceHeaderFieldGet;
	private static JoinPoint.StaticPart mileageIntegralFieldGet;
	public static String storeUrl;
	public static String channelListUrl;
	public static String authorityUrl;
	public static String partnerMobileUrl;
	public static String navbarUrl;
	public static String frontpagesUrl;
	public static String wBaseUrl;
	public static String integralLoginUrl;
	public static String busAppApkUrl;
	public static String privacyUrl;
	public static String serviceTermsUrl;
	public static String privatePolicyUrl;
	public static String emptyUrl;
	// The names callers read: the addresses above; DATASTORE_URL is the map-data store's (DatastoreConfig.DOWNLOAD_URL).
	public static String PROVISION_URL, TM_STORE_URL, MESSAGE_URL, CAIHONG_BUS_DOWN_URL, DATASTORE_URL;

	static {
		try {
			// This must run first, because Factory.makeJP below needs the static parts it sets.
			initJoinPoints();
			storeUrl = "http://shop.example";
			channelListUrl = "http://life.navi.example/w/3in1/list.html?channel=${channelName}&version=${versionCode}&city=${cityName}&useProduct="
					+ AppConstants.PRODUCT_CODE;
			authorityUrl = "http://ds.navi.example/datastore/rest/services/authority/getAuthority";
			partnerMobileUrl = "http://m.partner.example/index.html";
			navbarUrl = "https://w.navi.example/navbar";
			// navbarUrl is read through the around advice woven on its field get
			JoinPoint serviceHeaderJoinPoint = Factory.makeJP(serviceHeaderFieldGet, null, null);
			// linkClosureAndJoinPoint attaches the closure to the join point in its state and
			// returns that join point, which is what aroundFieldGet receives.
			frontpagesUrl = (String) UrlConfigAspect.aspectOf().aroundFieldGet(
					new ServiceHeaderGetter(new Object[] { serviceHeaderJoinPoint }).linkClosureAndJoinPoint(0))
					+ "/frontpages/?channel=${channelName}&city=${cityNameService}&guid=${guid}&imei=${imei}&imsi=${imsi}&longitude_latitude=${longitude}&mac=${mac}&pcode="
					+ AppConstants.PRODUCT_CODE
					+ "&user_account=${user_account}&user_id=${user_id}&user_token=${user_token}&ver=${ver}&ver_name=${ver_name}";
			wBaseUrl = "https://w.navi.example/";
			// wBaseUrl is read through the around advice woven on its field get
			JoinPoint mileageIntegralJoinPoint = Factory.makeJP(mileageIntegralFieldGet, null, null);
			integralLoginUrl = (String) UrlConfigAspect.aspectOf().aroundFieldGet(
					new MileageIntegralBaseUrlGetter(new Object[] { mileageIntegralJoinPoint }).linkClosureAndJoinPoint(0))
					+ "integralWeb/rest/services/autologinNewAccount?";
			busAppApkUrl = "http://bus-app.example/apk/bus-app.apk";
			privacyUrl = "http://uc.navi.example/privacy/public/index.html";
			serviceTermsUrl = "http://uc.navi.example/privacy/navi_ServiceTerms/index.html";
			privatePolicyUrl = "http://uc.navi.example/privacy/navi_PrivatePolicy/index.html";
			emptyUrl = "";
			// The alias fields copy the current values once. Reassigning privacyUrl or the other
			// sources later leaves PROVISION_URL and its siblings unchanged.
			PROVISION_URL = privacyUrl;
			TM_STORE_URL = storeUrl;
			MESSAGE_URL = channelListUrl;
			CAIHONG_BUS_DOWN_URL = busAppApkUrl;
			DATASTORE_URL = com.ellaza.android.mapbarmap.datastore2.DatastoreConfig.DOWNLOAD_URL;
		} catch (Throwable initFailureCause) {
			// The type parameter of sneakyThrow is inferred as RuntimeException, so a checked
			// Throwable can leave the static block without a throws clause. The throw keyword only
			// tells the compiler that the block ends here.
			throw sneakyThrow(initFailureCause);
		}

	}

	private static void initJoinPoints() {
		Factory factory = new Factory(
				"ThirdPartyUrlConfigs.java", ThirdPartyUrlConfigs.class);
		serviceHeaderFieldGet = factory
				.makeSJP("field-get",
						factory.makeFieldSig("9", "SERVICE_HEADER",
								"com.ellaza.android.util.ThirdPartyUrlConfigs",
								"java.lang.String"), 34);
		mileageIntegralFieldGet = factory
				.makeSJP("field-get",
						factory.makeFieldSig("9", "MILEAGE_INTEGRAL_BASE_URL",
								"com.ellaza.android.util.ThirdPartyUrlConfigs",
								"java.lang.String"), 37);
	}

	/**
	 * Called from the closures' run methods. These getters return the field's value at call time
	 * and do not read the join point.
	 */
	static final String getNavbarUrl(JoinPoint joinPoint) {
		return navbarUrl;
	}

	static final String getWBaseUrl(JoinPoint joinPoint) {
		return wBaseUrl;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable throwable) throws T {
		throw (T) throwable;
	}

}
