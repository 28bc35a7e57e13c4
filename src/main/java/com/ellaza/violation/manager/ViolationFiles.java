/*
 * Defines where the violation feature stores its data and how cars and violation records map to
 * JSON. Paths are built under the app's internal files directory as traffic_violation/car and
 * traffic_violation/violation. Each of these holds one "<licence number>.json" file per car, and
 * the car directory also holds a defaultCar file. The file helpers create missing parent
 * directories as a side effect, so callers can write straight to the returned File. The converters
 * come in pairs, carToJson with jsonToCar and violationsToJson with jsonToViolations, and the
 * readers fill defaults or recompute totals when optional keys are absent.
 */
package com.ellaza.violation.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.ViolationItem;
import com.ellaza.violation.bean.ViolationRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolationFiles {
	
	public static final String ROOT_DIR_NAME = "traffic_violation";
	public static final String CAR_DIR_NAME = "car";
	public static final String VIOLATION_DIR_NAME = "violation";
	public static final String JSON_SUFFIX = ".json";
	/**
	 * Kept in the car directory without the .json suffix; CarInfoFileStore.loadAllCars skips it by
	 * this name when reading cars.
	 */
	public static final String DEFAULT_CAR_FILE = "defaultCar";

	//车辆信息
	public static final String CAR_LIST = "carList";
	/**
	 * Keys of a stored car object, written by carToJson and read by jsonToCar.
	 */
	public static final String LICENSE_PLATE = "licensePlate";
	public static final String CLASS_NO_JSON = "classNo";
	public static final String ENGINE_NO_JSON = "engineNo";
	public static final String CHANGE = "change";
	public static final String IS_LOCAL_CAR = "isLocalCar";		// 是否本地添加的车辆标记
	
	public static final String ADDR = "addr";
	public static final String CITY_CODE = "cityCode";
	public static final String CITY_NAME = "cityName";
	
	public static final String CLASS_PREFIX = "class_";
	public static final String CLASS_NO_LOWER = "classno";
	public static final String ENGINE = "engine";
	public static final String ENGINE_NO_LOWER = "engineno";
	public static final String REGIST = "regist";
	public static final String REGIST_NO = "registno";

	//车牌信息
	public static final String STATUS = "status";
	
	/**
	 * When present in a car object, jsonToCar reads the address from this nested object's addr key
	 * instead of the top-level addr.
	 */
	public static final String CAR_DISTRICT = "carDistrict";
	
	public static final String PLATE_CODE = "hphm";
	public static final String CITY = "city";
	public static final String CITY_PINYIN = "citypinyin";
	public static final String USER_ID = "userId";
	public static final String BAIDU_ID = "baiduId";
	public static final String USER_TOKEN = "userToken";
	public static final String PUSH_TOKEN = "push_token";
	public static final String CAR_PUSH_SWITCH = "carPushSwitch";
	
	//违章信息
	public static final String VIOLATIONS = "violations";
	/**
	 * Keys of each entry in the violations array of a stored record.
	 */
	public static final String DATE_TIME = "dateTime";
	public static final String ACTION = "action";
	public static final String AREA = "area";
	public static final String MONEY = "money";
	public static final String SCORE = "score";
	public static final String PROVINCE = "province";
	public static final String CITY_FIELD = "city";
	public static final String PROCESS_STATUS = "processStatus";
	/**
	 * Record-level totals; when one is absent, jsonToViolations derives it from the items.
	 */
	public static final String ALL_COUNT = "allCount";
	public static final String ALL_MONEY = "allMoney";
	public static final String ALL_SCORE = "allScore";
	
	//常量数据
	public static final String API_KEY = "key";
	public static final String VISION = "vision";
	public static final String IMEI = "imei";
	public static final String MODEL = "model";
	public static final String SYSTEM = "system";
	/**
	 * Builds <filesDir>/traffic_violation; the car and violation directory helpers below each
	 * append one more segment to it.
	 */
	private static String getRootDir(Context context) {
		StringBuilder rootDir = new StringBuilder();
		rootDir.append(context.getFilesDir().getAbsoluteFile()).append(File.separator).append(ROOT_DIR_NAME);
		return rootDir.toString();
	}
	
	private static String getCarDir(Context context) {
		StringBuilder carDir = new StringBuilder();
		carDir.append(getRootDir(context)).append(File.separator).append(CAR_DIR_NAME);
		return carDir.toString();
	}
	
	private static String getViolationDir(Context context) {
		StringBuilder violationDir = new StringBuilder();
		violationDir.append(getRootDir(context)).append(File.separator).append(VIOLATION_DIR_NAME);
		return violationDir.toString();
	}

	/**
	 * File.listFiles returns null when the directory does not exist or cannot be listed, so an
	 * empty array is returned instead and callers can sort and loop without a null check.
	 */
	@NonNull
	static File[] listCarFiles(Context context) {
		File[] carFiles = new File(getCarDir(context)).listFiles();
		if (carFiles == null) {
			carFiles = new File[0];
		}
		return carFiles;
	}
	
	/**
	 * Car and violation files use the same name, so one licence number links a car to its
	 * violation record. Calling this creates the car directory if absent, even when the caller
	 * only checks for or deletes the file.
	 */
	static File carFile(CarInfoBean carInfoBean, Context context) {
		File carFile = new File(getCarDir(context), carInfoBean.getCarLicenceNum() + JSON_SUFFIX);
		if (!carFile.getParentFile().exists()) {
			carFile.getParentFile().mkdirs();
		}
		return carFile;
	}
	
	static File violationFile(CarInfoBean carInfoBean, Context context) {
		File carFile = new File(getViolationDir(context), carInfoBean.getCarLicenceNum() + JSON_SUFFIX);
		if (!carFile.getParentFile().exists()) {
			carFile.getParentFile().mkdirs();
		}
		return carFile;
	}
	
	/**
	 * Unlike the other helpers this name has no suffix, matching the name loadAllCars filters out;
	 * it also creates the car directory when missing.
	 */
	public static File defaultCarFile(Context context) {
		File defaultCarFile = new File(getCarDir(context), DEFAULT_CAR_FILE);
		if (!defaultCarFile.getParentFile().exists()) {
			defaultCarFile.getParentFile().mkdirs();
		}
		return defaultCarFile;
	}
	
	/**
	 * The plate is written from getCarNum, while file names use getCarLicenceNum. JSONObject.put
	 * with a null value stores nothing, so a null change or address leaves that key out; jsonToCar
	 * then defaults change to "0" but throws on a missing addr.
	 */
	static JSONObject carToJson(CarInfoBean carInfoBean) throws JSONException {
		JSONObject carJson = new JSONObject();
        carJson.put(ViolationFiles.LICENSE_PLATE, carInfoBean.getCarNum());
        carJson.put(ViolationFiles.CLASS_NO_JSON, carInfoBean.getClassno());
        carJson.put(ViolationFiles.ENGINE_NO_JSON, carInfoBean.getEngineno());
		carJson.put(ViolationFiles.CHANGE, carInfoBean.getChange());
		carJson.put(ViolationFiles.IS_LOCAL_CAR, carInfoBean.isLocalCar());
		carJson.put(ViolationFiles.ADDR, carInfoBean.getCarNumTop());

		return carJson;
	}
	
	/**
	 * licensePlate, classNo, engineNo and isLocalCar are required: getString and getBoolean throw
	 * JSONException when a key is absent, and loadAllCars catches that and skips the file.
	 */
	static CarInfoBean jsonToCar(JSONObject json) throws JSONException {
		CarInfoBean carInfoBean = new CarInfoBean();
		carInfoBean.setCarNum(json.getString(ViolationFiles.LICENSE_PLATE));
		carInfoBean.setClassno(json.getString(ViolationFiles.CLASS_NO_JSON));
		carInfoBean.setEngineno(json.getString(ViolationFiles.ENGINE_NO_JSON));
		carInfoBean.setLocalCar(json.getBoolean(IS_LOCAL_CAR));
		// A car object without a change key gets "0".
		if (json.has(ViolationFiles.CHANGE)) {
			carInfoBean.setChange(json.getString(ViolationFiles.CHANGE));
		} else {
			carInfoBean.setChange("0");
		}
		if (json.has(ViolationFiles.CAR_DISTRICT)) {
			carInfoBean.setCarNumTop(json.getJSONObject(ViolationFiles.CAR_DISTRICT).getString(
                    ViolationFiles.ADDR));
		} else {
			carInfoBean.setCarNumTop(json.getString(ViolationFiles.ADDR));
		}
		return carInfoBean;
	}
	
	/**
	 * The violations array and each item's dateTime, action, area, money and score are required
	 * and throw when absent; city, province and processStatus are copied only when present.
	 */
	static ViolationRecord jsonToViolations(JSONObject violationJson) throws JSONException {
		int allPoints = 0;
		double allFine = 0.0;
		int allUntreated = 0;
		
		ViolationRecord violationCard = new ViolationRecord();
		JSONArray violationItemJson = violationJson.getJSONArray(ViolationFiles.VIOLATIONS);
		List<ViolationItem> violationItems = new ArrayList<ViolationItem>();
		for (int i = 0; i < violationItemJson.length(); i++) {
			JSONObject itemJson = violationItemJson.getJSONObject(i);
			ViolationItem violationItem = new ViolationItem();
			if (itemJson.has(ViolationFiles.CITY_FIELD)) {
				violationItem.setCity(itemJson.getString(ViolationFiles.CITY_FIELD));
			}
			if (itemJson.has(ViolationFiles.PROVINCE)) {
				violationItem.setProvince(itemJson.getString(ViolationFiles.PROVINCE));
			}
			if (itemJson.has(ViolationFiles.PROCESS_STATUS)) {
				violationItem.setProcessStatus(itemJson.getString(ViolationFiles.PROCESS_STATUS));
			}
			violationItem.setTime(itemJson.getString(ViolationFiles.DATE_TIME));
			violationItem.setReason(itemJson.getString(ViolationFiles.ACTION));
			violationItem.setAddress(itemJson.getString(ViolationFiles.AREA));
			violationItem.setFine(itemJson.getString(ViolationFiles.MONEY));
			violationItem.setPoint(itemJson.getString(ViolationFiles.SCORE));
			violationItems.add(violationItem);
		}

		violationCard.setViolations(violationItems);	// 违章信息
		
		// Stored totals are taken as strings without checking them against the items; only an
		// absent key leads to recomputation.
		if (violationJson.has(ALL_COUNT)) {
			violationCard.setUntreated(violationJson.getString(ALL_COUNT));
		} else {
			// With no allCount key, three items give "3".
			allUntreated = violationItems.size();
			violationCard.setUntreated(allUntreated + "");
		}
		
		if (violationJson.has(ALL_MONEY)) {
			violationCard.setTotalFine(violationJson.getString(ALL_MONEY));
		} else {
			// Each money value is parsed as a double and unparsable ones are logged and skipped;
			// for "200", "x" and "50" the total is "250.0", since the double is turned into a
			// string.
			for (ViolationItem violationItem : violationItems) {
				String fineStr = violationItem.getFine();
				try {
					allFine += Double.parseDouble(fineStr);
				} catch(Exception e) {
					e.printStackTrace();
					if (Log.isLoggable(LogTag.VIOLATION, 2)) {
						Log.d(LogTag.VIOLATION, " -->> 数字转换出现异常");
						LogUtil.printConsole(" -->> 数字转换出现异常");
					}
				}
			}
			violationCard.setTotalFine(allFine+"");
		}
		
		if (violationJson.has(ALL_SCORE)) {
			violationCard.setTotalPoints(violationJson.getString(ALL_SCORE));
		} else {
			// Scores are parsed as whole numbers, so "3" and "6" give "9", while a value like
			// "1.5" fails Integer.parseInt and is skipped.
			for (ViolationItem violationItem : violationItems) {
				String pointStr = violationItem.getPoint();
				try {
					allPoints += Integer.parseInt(pointStr);
				} catch(Exception e) {
					e.printStackTrace();
					if (Log.isLoggable(LogTag.VIOLATION, 2)) {
						Log.d(LogTag.VIOLATION, " -->> 数字转换出现异常");
						LogUtil.printConsole(" -->> 数字转换出现异常");
					}
				}
			}
			violationCard.setTotalPoints(allPoints+"");
		}
		return violationCard;
	}

	/**
	 * All three totals are written every time, so a record read back uses these stored strings
	 * rather than recomputing them. A null item list gives an empty violations array, which
	 * jsonToViolations accepts. Null item fields are left out by put, and the reader's has()
	 * checks cover only city, province and processStatus.
	 */
	static JSONObject violationsToJson(ViolationRecord violationCard) throws JSONException {
		JSONObject violationCardJson = new JSONObject();
		violationCardJson.put(ViolationFiles.ALL_SCORE, violationCard.getTotalPoints());
		violationCardJson.put(ViolationFiles.ALL_MONEY, violationCard.getTotalFine());
		violationCardJson.put(ViolationFiles.ALL_COUNT, violationCard.getUntreated());
		JSONArray violationItemJson = new JSONArray();
		List<ViolationItem> violationItems = violationCard.getViolations();
		if (violationItems != null) {
			for (ViolationItem violationItem : violationItems) {
				JSONObject itemJson = new JSONObject();
				itemJson.put(ViolationFiles.DATE_TIME, violationItem.getTime());
				itemJson.put(ViolationFiles.ACTION, violationItem.getReason());
				itemJson.put(ViolationFiles.AREA, violationItem.getAddress());
				itemJson.put(ViolationFiles.MONEY, violationItem.getFine());
				itemJson.put(ViolationFiles.SCORE, violationItem.getPoint());
				itemJson.put(ViolationFiles.PROVINCE, violationItem.getProvince());
				itemJson.put(ViolationFiles.CITY_FIELD, violationItem.getCity());
				itemJson.put(ViolationFiles.PROCESS_STATUS, violationItem.getProcessStatus());
				violationItemJson.put(itemJson);
			}
		}
		violationCardJson.put(ViolationFiles.VIOLATIONS, violationItemJson);
		return violationCardJson;
	}
	
	
}
