/*
 * Supplies violation records per car from the server or from two caches: an in-memory map keyed by
 * CarInfoBean and the CarInfoFileStore files. queryViolations with isRefresh true calls
 * requestFromNetwork, which sends a GET and moves the response onto the foreground thread. There
 * the JSON is parsed with parseRecord, the result is saved to file and memory, and the listener
 * receives a ViolationEvent. Without refresh, the method answers synchronously from memory, then
 * from file, promoting a file hit into memory.
 */
package com.ellaza.violation.manager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.ViolationItem;
import com.ellaza.violation.bean.ViolationRecord;
import com.ellaza.violation.storage.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器端获取违章信息。
 * 
 */
public class AuthorityManager {
	/**
	 * Lookups use CarInfoBean.equals, so all six bean fields, including the change flag, must
	 * match. Access goes through the two synchronized methods at the end of the class.
	 */
	private Map<CarInfoBean, ViolationRecord> recordsByCar = new HashMap<CarInfoBean, ViolationRecord>();
	/**
	 * Set lazily by getCache on first use.
	 */
	private CarInfoFileStore cache;

	private AuthorityManager() {
	}

	public static AuthorityManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The instance is created on the first getInstance call; JVM class initialization keeps that
	 * creation thread-safe.
	 */
	private static final class InstanceHolder {
		private static final AuthorityManager INSTANCE = new AuthorityManager();
	}

	/**
	 * 查询结果。
	 * <ul>
	 * <li>RESULT_OK 成功</li>
	 * <li>RESULT_NET_ERROR 网络错误</li>
	 * <li>RESULT_JSON_ERROR Json解析异常</li>
	 * <li>RESULT_ERROR 失败</li>
	 * </ul>
	 * 
	 */
	public enum AuthorityStatus {
		RESULT_ERROR, RESULT_JSON_ERROR, RESULT_NET_ERROR, RESULT_OK;
	}

	/**
	 * 异步方法执行完成后返回signal的回调
	 * 
	 */
	public static class ViolationEvent extends
			BaseEventInfo<AuthorityStatus> {

		/** 错误信息 */
		private String message;

		/** 违章内容 */
		private ViolationRecord record;

		/**
		 * The status becomes the event value through BaseEventInfo. The record is null on every
		 * failure path, and message is null on network success.
		 */
		public ViolationEvent(AuthorityManager.AuthorityStatus status, String message, ViolationRecord record) {
			super.setEvent(status);
			this.message = message;
			this.record = record;
		}

		public String getMessage() {
			return message;
		}

		public ViolationRecord getRecord() {
			return record;
		}
	}

	/**
	 * 解析接口返回数据
	 * 
	 * @param jsonObject
	 */
	private ViolationRecord parseRecord(JSONObject jsonObject)
			throws JSONException {
		// getJSONArray and getString throw JSONException for missing keys; requestFromNetwork
		// catches it and reports RESULT_JSON_ERROR.
		JSONArray jsonViolation = jsonObject.getJSONArray("violations");
		String totalPoints = jsonObject.getString("totalPoints");
		String totalFine = jsonObject.getString("totalFine");
		String untreated = jsonObject.getString("untreated");
		ViolationRecord carViolation = new ViolationRecord();
		carViolation.setTotalFine(totalFine);
		carViolation.setTotalPoints(totalPoints);
		carViolation.setUntreated(untreated);
		int arrayLength = jsonViolation.length();
		// An empty array leaves ViolationRecord's default empty list in place.
		if (arrayLength > 0) {
			List<ViolationItem> violations = new ArrayList<ViolationItem>();
			for (int i = 0; i < arrayLength; i++) {
				ViolationItem violationRecord = new ViolationItem();
				JSONObject object = jsonViolation.getJSONObject(i);
				String time = object.getString("time");
				String address = object.getString("address");
				String reason = object.getString("reason");
				String point = object.getString("point");
				String fine = object.getString("fine");
				String province = object.optString("province");
				String city = object.optString("city");
				String processStatus = object.optString("processStatus");

				violationRecord.setTime(time);
				violationRecord.setAddress(address);
				violationRecord.setReason(reason);
				violationRecord.setPoint(point);
				violationRecord.setFine(fine);
				violationRecord.setProvince(province);
				violationRecord.setCity(city);
				violationRecord.setProcessStatus(processStatus);
				violations.add(violationRecord);
			}
			carViolation.setViolations(violations);
		}
		return carViolation;
	}

	/**
	 * 从服务器获取违章数据，返回结果都会放到主线程中。
	 * 
	 * @param car
	 *            车辆信息。
	 */
	private void requestFromNetwork(final Listener.GenericListener<ViolationEvent> listener, final CarInfoBean car) {
		// No HTTP cache and no retry, so each call is one fresh attempt. The plate is sent as
		// prefix plus body, e.g. "京A12345", and the frame number goes as "vin".
		HttpHandler mHttpHandler = HttpHandlers.create();
		mHttpHandler.setRequest(ServerConfig.queryUrl, HttpHandler.HttpRequestType.GET);
		mHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		mHttpHandler.setRetryEnabled(false);
		mHttpHandler.addParam("plateNumber", car.getCarLicenceNum());
		mHttpHandler.addParam("vin", car.getClassno());
		mHttpHandler.addParam("engineNo", car.getEngineno());
		mHttpHandler.addParam("platform", ServerConfig.platform);
		mHttpHandler.addParam("isDetail", "true");
		mHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(final int responseCode, String message, final byte[] data) {
				// Logging, parsing, cache writes and the listener call all run on the foreground
				// thread.
				GlobalUtil.runInForeground(new Runnable() {
					@Override
					public void run() {
						if (Log.isLoggable(LogTag.VIOLATION, 2)) {
							String s = "违章查询 -->> responseCode = " + responseCode;
							Log.d(LogTag.VIOLATION, s);
							LogUtil.printConsole(s);
						}
						// Only HTTP 200 is parsed; any other code reaches the listener as
						// RESULT_NET_ERROR with the code appended to the message.
						if (responseCode == 200) {
							try {
								// Both "message" and "errCode" are required; a missing key lands
								// in the catch block below.
								JSONObject myJsonObject = new JSONObject(new String(data, "UTF-8"));
								String msg = myJsonObject.getString("message");
								int errCode = myJsonObject.getInt("errCode");
								if (Log.isLoggable(LogTag.VIOLATION, 2)) {
									String s = "违章查询 -->> message = " + msg + ",errCode = " + errCode;
									Log.d(LogTag.VIOLATION, s);
									LogUtil.printConsole(s);
								}
								switch (errCode) {
								// errCode 600 is the only success value. Any other code passes the
								// server's message through as RESULT_ERROR and caches nothing.
								case 600:// 成功
									JSONObject jsonObject = myJsonObject.getJSONObject("data");
									ViolationRecord carViolation = parseRecord(jsonObject);
									// Saved to file first and then to memory, so later non-refresh
									// queries find the record at either level.
									CarInfoFileStore.getInstance().saveViolations(car, carViolation);
									cacheRecord(car, carViolation);
									if (Log.isLoggable(LogTag.VIOLATION, 2)) {
										String s = " -->> 从网络中获取了车辆违章信息 carViolation = " + carViolation;
										Log.d(LogTag.VIOLATION, s);
										LogUtil.printConsole(s);
									}
									listener.onEvent(new ViolationEvent(AuthorityStatus.RESULT_OK, null, carViolation));
									break;
								default:// 其他
									listener.onEvent(new ViolationEvent(AuthorityStatus.RESULT_ERROR, msg, null));
									break;
								}
							} catch (Exception e) {
								if (Log.isLoggable(LogTag.VIOLATION, 2)) {
									String error = "违章查询 -->> Json解析异常：" + e.getMessage();
									Log.d(LogTag.VIOLATION, error);
									LogUtil.printConsole(error);
								}
								e.printStackTrace();
								listener.onEvent(new ViolationEvent(AuthorityStatus.RESULT_JSON_ERROR, "查询失败", null));
							}
						} else {
							// 网络原因查询失败
							listener.onEvent(new ViolationEvent(AuthorityStatus.RESULT_NET_ERROR,
									"网络连接失败，请稍后再试！\n错误码：" + responseCode, null));
						}
					}
				});
			}
		});
		mHttpHandler.execute();
	}

	/**
	 * 获取车辆违章查询结果
	 * 
	 * @param car
	 *            车辆信息
	 * @param listener
	 *            查询状态回调。
	 */
	public void queryViolations(CarInfoBean car,
							Listener.GenericListener<ViolationEvent> listener, boolean isRefresh) {
		if (Log.isLoggable(LogTag.VIOLATION, 2)) {
			Log.d(LogTag.VIOLATION, " -->> 初始化车辆信息，待请求的车辆：+" + car);
		}
		ViolationRecord carViolation = null;
		// With refresh, both caches are skipped and the listener fires later on the foreground
		// thread. Otherwise it fires before this method returns.
		if (isRefresh) {
			if (Log.isLoggable(LogTag.VIOLATION, 2)) {
				Log.d(LogTag.VIOLATION, " -->> 不使用缓存数据，通过网络请求违章");
			}
			requestFromNetwork(listener, car);
		} else {
			boolean success = false;
			// A null car skips both lookups, so the event below carries a null record.
			if (car != null) {
				carViolation = getCachedRecord(car);
				if (carViolation == null) {
					carViolation = getCache().loadViolations(car);
					success = carViolation != null;
				} else {
					success = true;
				}
			}
			if (Log.isLoggable(LogTag.VIOLATION, 2)) {
				Log.d(LogTag.VIOLATION, " -->> 从缓存中获取了车辆违章信息 carViolation = " + carViolation);
			}
			// A file hit is promoted into memory so the next query skips the file. A memory hit is
			// simply put back.
			if (success) {
				cacheRecord(car, carViolation);
			}
			// Reports RESULT_OK even when neither cache held a record, so callers must check
			// getRecord() for null.
			listener.onEvent(new ViolationEvent(AuthorityStatus.RESULT_OK, "成功", carViolation));
		}
	}

	private CarInfoFileStore getCache() {
		if (cache == null) {
			cache = CarInfoFileStore.getInstance();
		}
		return cache;
	}

	/**
	 * Package-private and synchronized together with getCachedRecord, so map reads and writes take
	 * the same lock.
	 */
	synchronized void cacheRecord(CarInfoBean car, ViolationRecord record) {
		recordsByCar.put(car, record);
	}

	public synchronized ViolationRecord getCachedRecord(CarInfoBean car) {
		return recordsByCar.get(car);
	}

}
