/*
 * Sends a destination POI between phone and car unit, or to a brand car service, through
 * Send2CarRequestManager, and reports each outcome with a toast. Each send path checks login
 * first. When the user is not logged in, or the server answers 1004 and a page is known, it opens
 * a login page for request 10. An interceptor on that page retries the send after RESULT_OK,
 * passing a null page so the retry never prompts again. A route listener registered in the
 * constructor works with autoPushMessage2Phone so a car device pushes the route's end point at
 * most once per route, and the class also keeps the red-dot preference, a new-notification flag
 * and an overridable device id.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.intermediate.aspect.ControllerAnnotation;
import com.ellaza.android.manager.NaviRouteEventInfo;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.datastore.NotificationHelper;
import com.ellaza.android.manager.send2car.Send2CarRequestManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.user.AbsLoginPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AppPackageUtil;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.util.PushPluginIdReader;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.navipreview.R;

import java.util.HashMap;

/**
 * getInstance returns the object built in InstanceHolder's static initializer, and every
 * construction registers one more route listener with NaviRouteManager.
 */
@ControllerAnnotation
public class Send2CarAndLastMileController {

	/**
	 * @description 单例模式
	 */
	public static class InstanceHolder {
		private static Send2CarAndLastMileController instance;

		static {
			// Runs when InstanceHolder is first initialized, so the constructor's listener
			// registration happens then and not at application start.
			instance = new Send2CarAndLastMileController();
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void loadCarBrandList(final Listener.GenericListener genericListener) {
		// The caller's listener is handed straight to the request manager, so the brand list
		// reaches the caller and this controller keeps nothing.
		Send2CarRequestManager.getInstance().getCarBrandList("/autoBrand/brandList", genericListener);
	}

	
	/**
	 * Registers this device with the account by sending deviceType, getDeviceId() and getAppCode()
	 * as strings; for example, a phone running com.ellaza.android.mapbarmap sends deviceType 1 and
	 * appliCode 3.
	 */
	public void bindAccountWithDevice() {
		String deviceType = DeviceTypeUtil.isCarDevice() ? "3" : "1";  //设备类型  1手机 3车机
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceType", deviceType);
		params.put("deviceId", getDeviceId());
		params.put("appliCode", String.valueOf(getAppCode()));
		final Listener.SimpleListener genericListener = new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum event) {
				// The cast assumes the request manager always reports an EnumResponseCode; any
				// other enum would throw ClassCastException here.
				EnumResponseCode responseCode = (EnumResponseCode) event;
				switch(responseCode.getCode()) {
				case 1008:
					break;
				}
			}
		};
		Send2CarRequestManager.getInstance().bindAccountWithDevice(params, genericListener);
	}
	
	/**
	 * Sends the same three keys as bindAccountWithDevice, so both calls identify the device the
	 * same way.
	 */
	public void unBindAccountWithDevice() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", getDeviceId());
		params.put("appliCode", String.valueOf(getAppCode()));
		params.put("deviceType", DeviceTypeUtil.isCarDevice() ? "3" : "1");
		final Listener.SimpleListener genericListener = new Listener.SimpleListener() {
			@Override
			public void onEvent(Enum event) {
				EnumResponseCode responseCode = (EnumResponseCode) event;
				switch(responseCode) {
				case RESPONSE_OK:
					break;
				case RESULT_USER_OFFLINE:
					break;
				default:
					break;
				}
			}
		};
		Send2CarRequestManager.getInstance().unBindAccountWithDevice(params, genericListener);
	}
	
	
	
	

	/**
	 * Logged-in users send at once, and curPage is kept so that a later 1004 reply can reopen
	 * login; other users log in first.
	 */
	public void pushMessageToMapBarAppManually(BasePage curPage, Poi poi) {
		if (UserLoginManager.getInstance().isLogin()) {
			doPush2MapBarApp(curPage, poi);
		} else {
			loginThenAutoPushMapBarApp(curPage, poi);
		}
	}

	/**
	 * @description 先登录再自动推送
	 */
	private void loginThenAutoPushMapBarApp(final BasePage page, final Poi poi) {
		// Car devices use QR-code login and phones use the normal login page; both are handled
		// through the same request code.
		AbsLoginPage userLoginPage = DeviceTypeUtil.isCarDevice() ? new UserQRCodeLoginPage() : new UserLoginPage();
		page.addInterceptor(new CommonPageInterceptor() {
			@Override
			public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode,
					PageData data) {
				super.onPageResult(chain, requestCode, resultCode, data);
				// Request code 10 matches the goForResult call below. The interceptor removes
				// itself on any result for request 10; results other than a successful login go
				// down the chain.
				if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
					// The retry gets a null page, so a second 1004 reply cannot start another
					// login round.
					doPushMapBarAppWithoutHandleTokenInvalidate(poi);
					page.removeInterceptor(this);
				} else {
					if (requestCode == 10) {
						page.removeInterceptor(this);
					}
					chain.onPageResult(requestCode, resultCode, data);
				}
			}
		});
		PageManager.goForResult(userLoginPage, 10);
	}

	/**
	 * @description 先登录再自动发送
	 */
	public void loginThenAutoSendToBrandCar(final BasePage curPage, final Poi poi, final String brandId) {
		// Unlike the push flow, this always uses UserLoginPage, even on car devices.
		UserLoginPage userLoginPage = new UserLoginPage();
		curPage.addInterceptor(new CommonPageInterceptor() {
			@Override
			public void onPageResult(PageInterceptorChain chain, int requestCode, int resultCode,
					PageData data) {
				super.onPageResult(chain, requestCode, resultCode, data);
				// Same rule as the push flow: it acts only on request 10 with RESULT_OK and
				// detaches on any result for request 10.
				if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
					doSend2BrandCarWithoutHandleTokenInvalidate(poi, brandId);
					curPage.removeInterceptor(this);
				} else {
					if (requestCode == 10) {
						curPage.removeInterceptor(this);
					}
					chain.onPageResult(requestCode, resultCode, data);
				}
			}
		});
		PageManager.goForResult(userLoginPage, 10);
	}

	/**
	 * @description 正式推送,需要Toast提示
	 */
	private void doPush2MapBarApp(final BasePage page, Poi poi) {
		// Without a network connection only a toast is shown, and no request or listener is
		// created.
		if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
			ToastUtils.showLongToastOnUiThread("网络不畅,请检查后重试");
		} else {
			if (Log.isFileLoggable(LogTag.SEND2CAR, 3)) {
				Log.filePrint(3, LogTag.SEND2CAR, "目的地----->" + poi.getName() + " " + poi.getAddress(), null);
			}
			// POI fields are sent as they are, and coordinates go through String.valueOf, so a
			// longitude of 116.4 is sent as "116.4".
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", poi.getName());
			params.put("address", poi.getAddress());
			params.put("longitude", String.valueOf(poi.getLon()));
			params.put("latitude", String.valueOf(poi.getLat()));
			params.put("phoneNumber", poi.getPhone());//电话
			params.put("appliCode", String.valueOf(getAppCode()));
			// An unrecognized package gives an empty flag and appliCode -1, but the request is
			// still sent.
			params.put("flag", getFlag());
			if (DeviceTypeUtil.isCarDevice()) {
				// 发送类型，1代表手机推车机，2代表车机推手机
				params.put("sendType", "2");
			} else {
				params.put("sendType", "1");
			}
			
			final Listener.SimpleListener genericListener = new Listener.SimpleListener() {
				@Override
				public void onEvent(Enum event) {
					EnumResponseCode responseCode = (EnumResponseCode) event;
					if (Log.isFileLoggable(LogTag.SEND2CAR, 3)) {
						Log.filePrint(3, LogTag.SEND2CAR, "发送结果------>"+responseCode.getCode()+" "+responseCode.getMsg(), null);
					}
					// Results are matched by numeric code and not by enum identity, so any
					// constant with the same code as RESPONSE_OK counts as success.
					if (responseCode.getCode() == EnumResponseCode.RESPONSE_OK.getCode()) {
						ToastUtils.showLongToastOnUiThread("发送成功");
					} else if (responseCode.getCode() == 1004) {
						if (page != null) {
							loginThenAutoPushMapBarApp(page, poi);
						}
					} else if (responseCode.getCode() == EnumResponseCode.RESULT_PUSH_ERROR.getCode()) {
						ToastUtils.showLongToastOnUiThread("发送失败,请重试");
					} else if (responseCode.getCode() == EnumResponseCode.RESULT_USER_OFFLINE.getCode()) {
						// The message names the other side: a car device reports that the phone is
						// not logged in, and a phone reports that the car unit is not.
						ToastUtils.showLongToastOnUiThread(DeviceTypeUtil.isCarDevice() ? "手机端未登录,请登录" : "车机端未登录,请登录");
					} else {
						ToastUtils.showLongToastOnUiThread("发送失败,请重试");
					}
				}
			};
			Send2CarRequestManager.getInstance().sendToCar(params, genericListener);
		}
	}

	/**
	 * @description app机型码
	 */
	public int getAppCode() {
		// The three known package names map to 1, 2 and 3; for example navidog4x yields 2, and any
		// other package yields -1.
		int appCode = -1;
		final String packageName = AppPackageUtil.getPackageName(GlobalUtil.getContext());
		if ("cn.com.tiros.android.navidog".equals(packageName)) {
			appCode = 1;
		} else if ("cn.com.tiros.android.navidog4x".equals(packageName)) {
			appCode = 2;
		} else if ("com.ellaza.android.mapbarmap".equals(packageName)) {
			appCode = 3;
		}
		return appCode;
	}

	/**
	 * @description 按包名和设备类型返回标识
	 */
	public String getFlag() {
		// Uses the same package set as getAppCode combined with the device type; mapbarmap on a
		// car device gives mapbar_car, and an unknown package gives an empty string.
		String flag = "";
		String packageName = AppPackageUtil.getPackageName(GlobalUtil.getContext());
		if ("cn.com.tiros.android.navidog".equals(packageName)) {
			flag = DeviceTypeUtil.isCarDevice() ? "blue_dog_car" : "blue_dog_phone";
		} else if ("cn.com.tiros.android.navidog4x".equals(packageName)) {
			flag = DeviceTypeUtil.isCarDevice() ? "yellow_dog_car" : "yellow_dog_phone";
		} else if ("com.ellaza.android.mapbarmap".equals(packageName)) {
			flag = DeviceTypeUtil.isCarDevice() ? "mapbar_car" : "mapbar_phone";
		}
		return flag;
	}

	/**
	 * @description 推送,不处理token失效
	 */
	private void doPushMapBarAppWithoutHandleTokenInvalidate(Poi poi) {
		// A null page turns off the 1004 re-login branch in doPush2MapBarApp.
		doPush2MapBarApp(null, poi);
	}

	/**
	 * autoPushMessage2Phone sets this flag when it pushes, and a COMPLETE or RE_COMPLETE route
	 * event outside walk mode clears it; shouldAutoPush rejects the push while it is true.
	 */
	private boolean hasAutoSentToPhone = false;
	private final RouteEventListener routeEventListener = new RouteEventListener();

	public Send2CarAndLastMileController() {
		// The listener is registered for as long as this object lives, and nothing here removes
		// it.
		NaviRouteManager.getInstance().addRouteEventListener(routeEventListener);
	}

	private class RouteEventListener implements Listener.GenericListener {
		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			// The cast assumes NaviRouteManager delivers only NaviRouteEventInfo to its listeners.
			handleRouteEvent((NaviRouteEventInfo) eventInfo);
		}

		public void handleRouteEvent(NaviRouteEventInfo routeEventInfo) {
			switch (routeEventInfo.getEvent()) {
			case COMPLETE: {
				if (Log.isFileLoggable(LogTag.SEND2CAR, 3)) {
					Log.filePrint(3, LogTag.SEND2CAR, "COMPLETE--------->", null);
				}
				// The flag is cleared only outside walk mode, so each new non-walk route allows
				// one more auto push.
				if (!NaviStatus.NAVI_WALK.isActive()) {
					hasAutoSentToPhone = false;
				}
				break;
			}
			case RE_COMPLETE: {
				if (Log.isFileLoggable(LogTag.SEND2CAR, 3)) {
					Log.filePrint(3, LogTag.SEND2CAR, "RE_COMPLETE--------->", null);
				}
				if (!NaviStatus.NAVI_WALK.isActive()) {
					hasAutoSentToPhone = false;
				}
				break;
			}
			// After logging, FAIL falls through to default and changes no state.
			case FAIL:
				if (Log.isFileLoggable(LogTag.SEND2CAR, 3)) {
					Log.filePrint(3, LogTag.SEND2CAR, "FAIL--------->", null);
				}
			default:
				break;
			}
		}
	}

	/**
	 * @description 当距离终点小于1KM的时候，自动发送一条信息到手机
	 */
	public void autoPushMessage2Phone(int distanceToEnd) {
		//过滤条件
		if (shouldAutoPush(distanceToEnd)) {
			// Login is read once; if the user is logged out nothing is sent and the flag stays
			// false, so a later call within range tries again.
			final boolean isLogin = UserLoginManager.getInstance().isLogin();
			if (Log.isFileLoggable(LogTag.SEND2CAR, 3)) {
				Log.filePrint(3, LogTag.SEND2CAR, "isLogin------>"+isLogin, null);
			}
			if (isLogin) {
				// The flag is set before the push, so a push that fails for lack of network or a
				// server error is not retried on this route.
				hasAutoSentToPhone=true;
				// Depends on NaviRouteManager having a current route, because the end POI is read
				// from it.
				doPushMapBarAppWithoutHandleTokenInvalidate(NaviRouteManager.getInstance().getRoute().getEndPoi());
			}
		}
	}

	/**
	 * @description 自动推送条件过滤
	 */
	public boolean shouldAutoPush(int distanceToEnd) {
		boolean walkMode = NaviStatus.NAVI_WALK.isActive();
		boolean isCar = DeviceTypeUtil.isCarDevice();
		// The distance must be in the range 1 to 1000, so 1000 passes, while 0 and 1001 fail.
		boolean suitableDistance = distanceToEnd > 0 && distanceToEnd <= 1000;
		// All four conditions must hold: not in walk mode, a car device, no earlier auto push on
		// this route, and a suitable distance.
		boolean result = !walkMode && isCar && !hasAutoSentToPhone && suitableDistance;
		
		if (Log.isFileLoggable(LogTag.SEND2CAR, 3)) {
			Log.filePrint(3, LogTag.SEND2CAR, "发送条件------>" + "walkMode：：" + walkMode + " isCar::" + isCar + " suitableDistance::" + suitableDistance + " hasAutoSendMessageToPhone::" + hasAutoSentToPhone + " result:::" + result, null);
		}
		
		return result;
	}

	/**
	 * @description 发送到品牌车
	 */
	public void sendMsg2BrandCar(BasePage curPage, Poi poi, String brandId) {
		if (UserLoginManager.getInstance().isLogin()) {
			doSend2BrandCar(curPage, poi, brandId);
		} else {
			loginThenAutoSendToBrandCar(curPage, poi, brandId);
		}
	}

	private void doSend2BrandCarWithoutHandleTokenInvalidate(Poi poi, String brandId) {
		doSend2BrandCar(null, poi, brandId);
	}
	
	/**
	 * Unlike doPush2MapBarApp, this sends no appliCode, flag or sendType and has no separate
	 * offline message.
	 */
	private void doSend2BrandCar(final BasePage page, final Poi poi, final String brandId) {
		if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
			//网络不通，弹出toast
			ToastUtils.showLongToastOnUiThread("网络不畅,请检查后重试");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", poi.getName());
			params.put("address", poi.getAddress());
			params.put("longitude", String.valueOf(poi.getLon()));
			params.put("latitude", String.valueOf(poi.getLat()));
			params.put("phoneNumber", poi.getPhone());//电话
			// brandId is passed through as given; the caller chooses it, for example from the list
			// loaded by loadCarBrandList.
			params.put("brandId", brandId);
			final Listener.SimpleListener genericListener = new Listener.SimpleListener() {
				@Override
				public void onEvent(Enum event) {
					EnumResponseCode responseCode = (EnumResponseCode) event;
					if (responseCode.getCode() == EnumResponseCode.RESPONSE_OK.getCode()) {
						ToastUtils.showLongToastOnUiThread("发送成功");
					} else if (responseCode.getCode() == 1004) {
						if (page != null) {
							loginThenAutoSendToBrandCar(page, poi, brandId);
						}
					} else if (responseCode.getCode() == EnumResponseCode.RESULT_PUSH_ERROR.getCode()) {
						ToastUtils.showLongToastOnUiThread("发送失败,请重试");
					} else {
						ToastUtils.showLongToastOnUiThread("发送失败,请重试");
					}
				}
			};
			Send2CarRequestManager.getInstance().sendToBrandCar(params, genericListener);
		}
	}

	/**
	 * @description 是否该显示提示红点
	 */
	public boolean isShouldShowRedDot() {
		// Stored in the send2carAndLastMilePreference SharedPreferences file, so the value
		// survives restarts and is false until first set.
		return shouldShowRedDotPref.get();
	}
	
	/**
	 * @description 设置是否显示提示红点
	 */
	public void setShouldShowRedDot(boolean shouldShowRedDot) {
		shouldShowRedDotPref.set(shouldShowRedDot);
	}

	/**
	 * @description 是否有新消息
	 */
	public boolean isHasNewNotification() {
		// Held only in memory, so it is false again in every new process.
		return hasNewNotification;
	}

	/**
	 * @description 设置是否有新消息
	 */
	public void setHasNewNotification(boolean hasNewNotification) {
		this.hasNewNotification = hasNewNotification;
	}

	/**
	 * @description 获取设备ID
	 */
	public String getDeviceId() {
		// A null or empty deviceId falls back to the push plugin's id, converted with
		// String.valueOf.
		return TextUtils.isEmpty(deviceId) ? String.valueOf(PushPluginIdReader.getPushId()) : deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Phones switch to walk mode before navigating, while car devices keep their current mode.
	 */
	public void goToTargetPoint(Poi poi) {
		if (!DeviceTypeUtil.isCarDevice()) {
			NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(true);
		}
		RouteNavigator.getInstance().goToEndPoint(poi);
	}

	/**
	 * @description 通知被点击后执行,带有poi
	 */
	public void handleReceivedMessageOnClickNotification(Poi poi) {
		// Clears the red dot and starts navigation before cancelling the notification.
		setShouldShowRedDot(false);
		goToTargetPoint(poi);
		NotificationHelper.getInstance().cancelSendToCarNotification();
	}

	public void handleReceivedMessageOnAutoOpenApp() {
		// The red dot is shown unless the message page for this device type is already open:
		// Send2CarMessagePage on a car device, LastMileMessagePage on a phone.
		BasePage curPage = BackStackManager.getInstance().getCurrent().getPage();
		setShouldShowRedDot(DeviceTypeUtil.isCarDevice()
				? !(curPage instanceof Send2CarMessagePage)
				: !(curPage instanceof LastMileMessagePage));
	}

	/**
	 * @description 重新登录
	 */
	public void reLogin() {
		// Matches the login choice in loginThenAutoPushMapBarApp: QR-code login on car devices,
		// the login page on phones.
		if (DeviceTypeUtil.isCarDevice()) {
			LoginManager.getInstance().loginByQRCode();
		} else {
			PageManager.go(new UserLoginPage());
		}
	}

	/**
	 * @description 如果当前界面是消息界面,发出事件,通知刷新界面
	 */
	public void refreshUIOnNewMessageIfNeeded() {
		BasePage currentPage = BackStackManager.getInstance().getCurrent();
		// Sends the refresh event only when the open page is the message page for this device
		// type, using the same rule as handleReceivedMessageOnAutoOpenApp.
		if (DeviceTypeUtil.isCarDevice() ? currentPage instanceof Send2CarMessagePage : currentPage instanceof LastMileMessagePage) {
			EventManager.getInstance().sendToCycle(R.id.event_refresh_on_new_message);
		}
	}

	public static Send2CarAndLastMileController getInstance() {
		return InstanceHolder.instance;
	}

	private boolean hasNewNotification = false;
	
	/**
	 * Created during class initialization from GlobalUtil.getContext(), so that context must be
	 * ready before this class is first used.
	 */
	public static final SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(GlobalUtil.getContext(), "send2carAndLastMilePreference", Context.MODE_PRIVATE);
	
	/**
	 * Declared after preferences so that, in static initialization order, the wrapper already
	 * exists when this is built; the default is false.
	 */
	private static final BooleanPreferences shouldShowRedDotPref = new BooleanPreferences(preferences, "should_show_red_dot", false);
	
	/**
	 * Stays null until setDeviceId is called, which makes getDeviceId use the push id.
	 */
	private String deviceId;

}
