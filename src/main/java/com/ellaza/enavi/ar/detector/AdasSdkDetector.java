/*
 * Bridges the app's ArController and the AdasCore SDK. The constructor initialises AdasCore with
 * this object as its callback. onInited then checks the license and builds an AdasConfig from
 * saved preferences, and it sets ready only at the end, so updateImage2 forwards frames to the SDK
 * only after that. updateGps converts each fix, caches one at most once a second, and resends it
 * when GpsStatusMonitor reports that GPS is back. onResult turns SDK vehicle, lane and nav lane
 * results into ArData for the listener. The license is read from and written to a file on external
 * storage.
 */
package com.ellaza.enavi.ar.detector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.enavi.ar.AppContextHolder;
import com.ellaza.enavi.ar.callback.AdasDetector;
import com.ellaza.enavi.ar.callback.ArController;
import com.ellaza.enavi.ar.entity.ArCar;
import com.ellaza.enavi.ar.entity.ArData;
import com.ellaza.enavi.ar.entity.ArLane;
import com.ellaza.enavi.ar.entity.ArNLane;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;
import com.ellaza.enavi.ar.ui.manager.GpsStatusMonitor;
import com.ellaza.enavi.ar.util.YuvConverter;
import com.ellaza.hamster.AdasCore;
import com.ellaza.hamster.bean.AdasConfig;
import com.ellaza.hamster.bean.GpsInfo;
import com.ellaza.hamster.bean.Lane;
import com.ellaza.hamster.bean.NLane;
import com.ellaza.hamster.bean.Vehicle;
import com.ellaza.hamster.core.IAdasCallBack;
import com.ellaza.mapdal.MapbarGpsInfo;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
* @Description:  Adas sdk检测器
*/
public class AdasSdkDetector
		implements AdasDetector, IAdasCallBack {

	private static final String TAG = "AdasSdkDetector";

	private byte[] testImage;
	private boolean fcwReported;
	private boolean nldwReported;
	private boolean ldwReported;
	private ArController listener;
	private GpsInfo gpsInfo;
	/**
	 * Relative to the external storage directory. verifyLicense reads this path and writeLicense
	 * writes it.
	 */
	private String licensePath = "mapbar/enavi/.adas_sdk_license";
	/**
	 * Volatile so that a write in onInited is visible to whichever thread calls updateImage2.
	 */
	private volatile boolean ready = false;
	/**
	 * True when a stored license was found and sent to verify. onAuthority and onVerify use it to
	 * decide on writing or requesting a license.
	 */
	private boolean authorized = false;
	private String licenseKey = "ADAS_LICENSE_KEY_PLACEHOLDER";
	/**
	 * Held departure state and the time of the last non-zero state, both kept by updateDeparture.
	 */
	private int departure;
	private long departureTime;
	GpsInfo lastGpsInfo; //缓存的gps信息,gps恢复时重新提交

	public AdasSdkDetector() {
		// AppContextHolder's context must be set before construction, because AdasCore.init
		// receives it here.
		Log.i(TAG, "constructor context =" + AppContextHolder.getInstance().getContext());
		AdasCore.getInstance().init(AppContextHolder.getInstance().getContext(), this);
		//gps 暂停恢复处理
		GpsStatusMonitor.getInstance().addListener(new GpsStatusMonitor.StatusListener() {
			@Override
			public void onGpsStateChanged(boolean enable) {
				// For example, a cached speed of 3 is sent as 0 on resume, while 12 is sent
				// unchanged.
				if (enable && lastGpsInfo != null) {
					if (lastGpsInfo.getSpeed() < 5.F) {
						lastGpsInfo.setSpeed(0.F);
					}
					AdasCore.getInstance().updateGpsInfo(lastGpsInfo);
				}
			}
		});
	}

	private ArData buildLdwData(Lane laneEvent) {
		Log.i(TAG, "EventType.LDW");
		if (laneEvent == null) {
			Log.i(TAG, "EventType.LDW, data == null");
			return null;
		}
		ArData arData = new ArData();
		long timestamp = System.currentTimeMillis();
		arData.setType(ArData.LANE);
		arData.setTimestamp(timestamp);
		// Every built result uses a fixed 1280x720 frame for its coordinates.
		arData.setFrameWidth(1280);
		arData.setFrameHeight(720);
		ArLane lane = new ArLane();
		int state = laneEvent.getState();
		// Runs before the point checks, so the hold timer advances even when this frame is
		// rejected below.
		updateDeparture(state);
		lane.setDeparture(this.departure);
		Point[] leftPoints = laneEvent.getLeftPoints();
		// Each side needs a start and an end point. Otherwise null is returned and nothing is
		// dispatched.
		if (leftPoints == null || leftPoints.length < 2) {
			Log.i(TAG, "EventType.LDW, leftPoints error.");
			return null;
		}
		Point leftPoint = leftPoints[0];
		lane.setLeftStartX(leftPoint.x);
		lane.setLeftStartY(leftPoint.y);
		leftPoint = leftPoints[1];
		lane.setLeftEndX(leftPoint.x);
		lane.setLeftEndY(leftPoint.y);
		Point[] rightPoints = laneEvent.getRightPoints();
		if (rightPoints == null || rightPoints.length < 2) {
			Log.i(TAG, "EventType.LDW, rightPoints error.");
			return null;
		}
		Point rightPoint = rightPoints[0];
		lane.setRightStartX(rightPoint.x);
		lane.setRightStartY(rightPoint.y);
		rightPoint = rightPoints[1];
		lane.setRightEndX(rightPoint.x);
		lane.setRightEndY(rightPoint.y);
		arData.setLane(lane);
		return arData;
	}

	private ArData buildNldwData(NLane naviLaneEvent) {
		Log.i(TAG, "EventType.NLDW");
		ArData arData = new ArData();
		long timestamp = System.currentTimeMillis();
		arData.setType(ArData.NLANE);
		arData.setTimestamp(timestamp);
		arData.setFrameWidth(1280);
		arData.setFrameHeight(720);
		// Even with no event an ArData of type NLANE is returned, so dispatchData replaces the
		// stored nav lane with one that has no lanes.
		if (naviLaneEvent == null) {
			Log.i(TAG, "EventType.NLDW, data == null");
			return arData;
		}
		ArNLane lane = new ArNLane();
		lane.setLaneCount(naviLaneEvent.getLaneCount());
		// With fewer than one lane, the returned ArData carries no NLane.
		if (naviLaneEvent.getLaneCount() < 1) {
			Log.i(TAG, "EventType.NLDW, data.getLaneCount() < 1");
			return arData;
		}
		lane.setCurrent(naviLaneEvent.getCurrent());
		List<List<Point>> list = naviLaneEvent.getLanes();
		if (list == null || list.isEmpty()) {
			Log.i(TAG, "EventType.NLDW, list.isEmpty()");
			return arData;
		}
		lane.setList(list);
		arData.setNLane(lane);
		return arData;
	}

	private ArData buildFcwData(List<Vehicle> list) {
		Log.i(TAG, "EventType.FCW");
		ArData arData = new ArData();
		long timestamp = System.currentTimeMillis();
		arData.setType(ArData.CARS);
		arData.setTimestamp(timestamp);
		arData.setFrameWidth(1280);
		arData.setFrameHeight(720);
		if (list == null) {
			Log.i(TAG, "EventType.FCW, list == null ");
			return arData;
		}
		if (list.isEmpty()) {
			Log.i(TAG, "EventType.FCW, list.isEmpty()");
			return arData;
		}
		// Sorting only matters when some vehicles must be dropped. Four or fewer keep the SDK's
		// order.
		if (list.size() > 4) {
			sortByDistance(list);

		}
		int temp = 0;
		// Keeps at most four vehicles. For example, distances 30, 10, 50, 20, 40 and 5 sort to 5,
		// 10, 20, 30, 40, 50, and the first four are kept.
		for (Vehicle vehicle : list) {
			if (temp == 4) {
				break;
			}
			++temp;
			ArCar car = new ArCar();
			car.setCollisionTime(vehicle.getCollisionTime());
			car.setDistance(vehicle.getDistance());
			// The rect is read as x, y, width, height, at indexes 0 to 3.
			int[] rect = vehicle.getRect();
			car.setWidth(rect[2]);
			car.setHeight(rect[3]);
			// The id is the vehicle's position in the list, after sorting when there are more than
			// four.
			car.setId(list.indexOf(vehicle));
			car.setIsFront(vehicle.isFront());
			car.setSpeed(vehicle.getSpeed());
			car.setStartX(rect[0]);
			car.setStartY(rect[1]);
			// GREEN is the default, so BLUE and any unlisted warn type both map to GREEN.
			int warnType = ArData.GREEN;
			switch (vehicle.getWarnType()) {
				case RED:
					warnType = ArData.RED;
					break;
				case YELLOW:
					warnType = ArData.YELLOW;
					break;
				case BLUE:
					warnType = ArData.GREEN;
					break;
			}
			car.setWarnType(warnType);
			arData.getCarList().add(car);
		}
		return arData;
	}

	/**
	 * 当偏移状态是没偏移时，判断没偏移状态是否超过1000ms了，如果结束，直接设置
	 * 没偏移。否则判断上一次状态。
	 */
	private void updateDeparture(int departure) {
		// The last non-zero state is held for over a second. State 1 at 0 ms sets departure 1. A
		// state of 0 at 500 ms keeps 1, since 500 is not over 1000, and a state of 0 at 1200 ms
		// resets it to 0.
		if (departure == 0 && System.currentTimeMillis() - this.departureTime > 1000) {
			this.departure = 0;
		} else if (departure != 0) {
			this.departure = departure;
			this.departureTime = System.currentTimeMillis();
		}
	}

	private void showToast(final String message) {
		if (AppContextHolder.getInstance().getContext() instanceof Activity) {
			((Activity)AppContextHolder.getInstance().getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(AppContextHolder.getInstance().getContext(), message,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private void writeLicense(String result) {
		if (!TextUtils.isEmpty(result)) {
			// For example, the external storage root followed by mapbar/enavi/.adas_sdk_license.
			String sdcardPath = Environment.getExternalStorageDirectory() +
					File.separator +licensePath;
			try {
				File file = new File(sdcardPath);
				// Any old license file is deleted first, so the new text replaces it.
				if (file.exists()) {
					file.delete();
				}
				BufferedSink sink = Okio.buffer(Okio.sink(file));
				sink.writeUtf8(result);
				sink.flush();
				sink.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void sortByDistance(List<Vehicle> list) {
		// Nearest first: distances 12.5 and 8 give a difference of 4.5, which is above 0, so the
		// comparator returns 1 and the 8 goes first.
		Collections.sort(list, new Comparator() {
			private int compareByDistance(Vehicle lhs, Vehicle rhs) {
				float temp = lhs.getDistance() - rhs.getDistance();
				if (temp == 0) {
					return 0;
				} else if (temp > 0) {
					return 1;
				} else {
					return -1;
				}
			}

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByDistance((Vehicle) lhs, (Vehicle) rhs);
			}
		});
	}

	private byte[] loadTestImage() {
		if (testImage == null) {
			Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/test_bitmap1.jpg");
			testImage = YuvConverter.bitmapToYuv(bitmap.getWidth(), bitmap.getHeight(), bitmap);
			bitmap.recycle();
		}
		return testImage;
	}

	private void verifyLicense() {
		String sdcardPath = Environment.getExternalStorageDirectory() + File.separator +
				licensePath;
		File file = new File(sdcardPath);
		if (file.exists()) {
			try {
				BufferedSource source = Okio.buffer(Okio.source(file));
				String ret = source.readUtf8();
				source.close();
				// An empty file, or one holding the text "null", counts as having no license, so a
				// new license is requested with auth.
				if (!TextUtils.isEmpty(ret) && !"null".equals(ret)) {
					authorized = true;
					// The stored license is checked with verify, and onVerify requests a new one
					// if verification fails.
					AdasCore.getInstance().verify(licenseKey, ret);
				} else {
					authorized = false;
					AdasCore.getInstance().auth(licenseKey);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			authorized = false;
			AdasCore.getInstance().auth(licenseKey);
		}

	}

	@Override
	public void start() {
		Log.i(TAG, "start " + Thread.currentThread().getName());
	}

	@Override
	public void stop() {
		Log.i(TAG, "stop");
	}

	@Override
	public void setListener(ArController listener) {
		this.listener = listener;
	}

	@Override
	public void updateGps(MapbarGpsInfo info) {
		// MapbarGpsInfo speed is read as an int and passed to GpsInfo.setSpeed.
		int speed = info.speed;
		gpsInfo = new GpsInfo();
		gpsInfo.setHeading(info.ori);
		gpsInfo.setLat(info.latitude);
		gpsInfo.setLon(info.longitude);
		gpsInfo.setSpeed(speed);
		gpsInfo.setTime(info.dateTime.toTimestamp());
		long milTime = System.currentTimeMillis();
		// Caches at most one fix a second. Updates at 0 ms and 400 ms cache only the first, and
		// one at 1200 ms replaces it.
		if (milTime - lastGpsTime > 1000) {
			lastGpsInfo = this.gpsInfo;
			lastGpsTime = milTime;
			Log.e(TAG, "updateGpsInfo 缓存速度: " + lastGpsInfo.getSpeed());
		}
		// Every update reaches AdasCore, whether or not it was cached.
		AdasCore.getInstance().updateGpsInfo(gpsInfo);
	}

	@Override
	public void setConfig(Object config) {
		// Anything other than an AdasConfig is ignored.
		if (config instanceof AdasConfig) {
			AdasCore.getInstance().setAdasConfig((AdasConfig)config);
		}
	}

	@Override
	public void updateImage2(byte[] bytes) {
		// Frames are dropped until onInited has applied the configuration.
		if (ready) {
			AdasCore.getInstance().updateImage(bytes);
		}
	}

	@Override
	public Object getConfig() {
		return AdasCore.getInstance().getAdasConfig();
	}

	@Override
	public void onAuthority(String s) {
		Log.i(TAG, "onAuthority");
		// The license is only saved when it came from an auth request and not from a stored file.
		// Empty or "null" values are skipped.
		if (!authorized && !TextUtils.isEmpty(s) && !"null".equals(s)) {
			writeLicense(s);
		}
	}

	@Override
	public void onFps(String fps) {
		// The listener must be set before the SDK reports fps, since it is called without a null
		// check.
		listener.onFps2(fps);
	}

	@Override
	public void onInited() {
		Log.i(TAG, "onInited " + Thread.currentThread().getName());
		// The license check starts before the configuration is built.
		verifyLicense();
		AdasConfig adasConfig = AdasCore.getInstance().getAdasConfig();
		// Each boolean switch maps to 0 when the preference is true and to 1 when it is false.
		adasConfig.setLdwEnable(SettingPreferencesConfig.LANE_PLAY.get() ? 0 : 1);
		adasConfig.setLdwSensitivity(SettingPreferencesConfig.LANE_SENTIVE.get());
		adasConfig.setFcwEnable(SettingPreferencesConfig.FCW_SWITCH.get() ? 0 : 1);
		adasConfig.setFcwSensitivity(SettingPreferencesConfig.FCW_SENTIVE.get());
		adasConfig.setLdwMinVelocity(SettingPreferencesConfig.LANE_D_SPEED.get());
		adasConfig.setFvsEnable(SettingPreferencesConfig.CAR_START.get() ? 0 : 1);
		adasConfig.setVbEnable(SettingPreferencesConfig.CAR_BACK.get() ? 0 : 1);
		adasConfig.setAdasEnable(adasConfig.getAdasEnable());
		adasConfig.setIsTest(SettingPreferencesConfig.IS_TEST.get());
		adasConfig.setMode(SettingPreferencesConfig.ADAS_MODE.get());
		String camera = SettingPreferencesConfig.CALIBRATION.get();
		// Calibration has the form "<x>X<y>" as ArManager.setArConfig saves it, so "640X360"
		// sets x 640 and y 360. Non-numeric parts throw NumberFormatException.
		if (camera != null && !camera.equals("")) {
			String[] split = camera.split("X");
			if (split.length >= 2) {
				int x = Integer.valueOf(split[0]);
				int y = Integer.valueOf(split[1]);
				adasConfig.setY(y);
				adasConfig.setX(x);
			}
		}
		adasConfig.setnLineFps(SettingPreferencesConfig.NLINE_FPS.get());
		adasConfig.setVechileSwicth(SettingPreferencesConfig.VEHICLE_D.get());
		adasConfig.setLineSwitch(SettingPreferencesConfig.LINE_D.get());
		adasConfig.setNldwEnable(1);
		adasConfig.setBottomY(SettingPreferencesConfig.CALIBRATION_LINE_Y.get());
		AdasCore.getInstance().setAdasConfig(adasConfig);
		// Set last, so frames go to AdasCore only after the configuration above has been applied.
		ready = true;

	}

	@Override
	public void onResult(int eventType, Object eventData) {
		ArData adasData = null;
		// Type 0 carries a vehicle list, 5 a nav lane and 2 a lane. Any other type leaves adasData
		// null.
		switch (eventType) {
			case 0:
				adasData = buildFcwData((List<Vehicle>) eventData);
				if (!fcwReported) {
					fcwReported = true;
				}
				break;
			case 5:
				if (!nldwReported) {
					nldwReported = true;
				}
				adasData = buildNldwData((NLane) eventData);
				break;
			case 2:
				adasData = buildLdwData((Lane) eventData);
				if (!ldwReported) {
					ldwReported = true;
				}
				break;
		}
		// A null adasData is still passed on, and ArDataController.dispatchData ignores it.
		if (listener != null) {
			listener.dispatchData(adasData);
		}
	}

	@Override
	public void onWarning(int warningType) {
		// The listener must be set before warnings arrive, since it is called without a null
		// check.
		listener.onWarning(warningType);
	}

	@Override
	public void onVerify(boolean verified) {
		Log.i(TAG, "onVerify=" + verified);
		// A new license is requested only when a license from the file failed verification.
		if (authorized && !verified) {
			AdasCore.getInstance().auth(licenseKey);
		}
	}

	/**
	 * Starts at 0, so the first GPS update is always cached.
	 */
	long lastGpsTime = 0L;
}
