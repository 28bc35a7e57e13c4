/*
 * Maps scan ids to an averaged position through one static map shared by the whole process. put
 * folds each new position for an id into a running sum with a count, and restarts the sum when the
 * sample is far from the current mean or more than 30 days after the run began. get returns sum
 * divided by count while the run is less than 30 days old. load and toJson move the map to and
 * from the calculator's save file.
 */
package com.ellaza.addons.lingerlocation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类用来缓存扫描信息对应的位置.
 *
 */
public class LocationCache {
	private static final String TAG = "[LocationCache]";
	// 允许过期一个月
	private static final long EXPIRE_TIME = 30L * 24 * 3600 * 1000;
	// 20m合并区域
	private static final double DISTANCE = 0.02;
	/**
	 * Keyed by ScanRecord.getId(), with one cell per id.
	 */
	private static Map<String, CacheCell> cellCache = new HashMap<String, CacheCell>();

	public static void load(JSONArray array) {
		LingerLogger.debug(TAG, "[init] begin");
		// Loaded entries replace entries with the same id but leave others already present.
		if (array != null)
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				CacheCell cell = CacheCell.fromJson(object);
				cellCache.put(cell.cellId, cell);
				LingerLogger.debug(TAG, cell.toString());
			}
		else {
			LingerLogger.debug(TAG, "[init] json array is null");
		}
		LingerLogger.debug(TAG, "[init] end");
	}

	/**
	 * 清理所有缓存数据.
	 */
	public static void clear() {
		cellCache.clear();
	}

	/**
	 * 缓存结果数据的云端信息
	 *
	 * @param info
	 * @param location
	 */
	public static void put(ScanRecord info, PointD2 location) {
		CacheCell cell = null;
		cell = cellCache.get(info.getId());
		if (cell == null) {
			cell = new CacheCell(info.getId(), location, info.getTimeStamp(),
					info.getRssi());
			cellCache.put(cell.cellId, cell);
		} else {
			cell.update(location, info.getTimeStamp(), info.getRssi());
		}
		// Log to check location caches.
		LingerLogger.debug(TAG, "[put] key is " + info.getId()
				+ ", value is " + cell.toString());
	}

	/**
	 * 从缓存表中获取当前数据的云端信息
	 *
	 * @param info
	 * @return null or location
	 */
	public static PointD2 get(ScanRecord info) {
		CacheCell cell = cellCache.get(info.getId());
		if (cell != null) {
			// Age counts from the first sample of the current run, because update keeps timeStamp
			// while accumulating.
			if (System.currentTimeMillis() - cell.timeStamp < EXPIRE_TIME) {
				// Mean position: sums (240.0, 60.0) with count 2 give (120.0, 30.0).
				PointD2 location = new PointD2(cell.location.longitude
						/ cell.count, cell.location.latitude / cell.count);
				LingerLogger.debug(TAG, "[get] id " + cell.cellId
						+ ", loc is " + location.toString());
				return location;
			}
			LingerLogger.debug(TAG, "[get] cell has expired: " + cell.cellId);
		}
		return null;
	}

	/**
	 * 转换成json的数组
	 *
	 * @return
	 */
	public static JSONArray toJson() {
		JSONArray array = new JSONArray();
		for (Map.Entry<String, CacheCell> entry : cellCache.entrySet()) {
			array.put(entry.getValue().toJson());
		}
		return array;
	}

	/**
	 * location holds coordinate sums and rssi a summed signal over count samples, not single
	 * readings.
	 */
	private static class CacheCell {
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("CacheCell [id=");
			builder.append(cellId);
			builder.append(", loc=");
			builder.append(location);
			builder.append(", timeStamp=");
			builder.append(timeStamp);
			builder.append(", rssi=");
			builder.append(rssi);
			builder.append(", num=");
			builder.append(count);
			builder.append("]");
			return builder.toString();
		}

		public String cellId;
		public PointD2 location;
		public long timeStamp;
		public double rssi;
		public int count;

		private static final String ID_KEY = "id";
		/**
		 * The stored key spelling must stay as it is, or positions in existing files load as NaN.
		 */
		private static final String LONGITUDE_KEY = "longtitude";
		private static final String LATITUDE_KEY = "latitude";
		private static final String TIME_KEY = "time";
		private static final String RSSI_KEY = "rssi";
		private static final String NUM_KEY = "num";

		public CacheCell() {
		}

		public CacheCell(String id, PointD2 location, long time, int rssi) {
			this.cellId = id;
			// copy location
			this.location = new PointD2(location);
			this.timeStamp = time;
			this.rssi = rssi;
			this.count = 1;
		}

		public void update(PointD2 location, long time, int rssi) {
			// The mean is taken before comparing, so the DISTANCE limit applies to distance from
			// the averaged position.
			if (time - this.timeStamp > EXPIRE_TIME
					|| LocationUtil.distanceInKM(new PointD2(this.location.longitude / this.count,
							this.location.latitude / this.count), location) >= DISTANCE) {
				// 超过一个月或者距离不小于20米时重新开始统计
				this.location = new PointD2(location);
				this.timeStamp = time;
				this.rssi = rssi;
				this.count = 1;
			} else {
				// Sums grow in place; get divides them by count.
				this.location.longitude += location.longitude;
				this.location.latitude += location.latitude;
				this.rssi += rssi;
				this.count++;
			}
		}

		public static CacheCell fromJson(JSONObject object) {
			CacheCell cell = null;
			if (object != null) {
				cell = new CacheCell();
				cell.cellId = object.optString(ID_KEY);
				cell.location = new PointD2(object.optDouble(LONGITUDE_KEY),
						object.optDouble(LATITUDE_KEY));
				cell.timeStamp = object.optLong(TIME_KEY);
				cell.rssi = object.optDouble(RSSI_KEY);
				cell.count = object.optInt(NUM_KEY);
			}
			return cell;
		}

		public JSONObject toJson() {
			JSONObject object = new JSONObject();
			try {
				object.put(ID_KEY, cellId);
				object.put(LONGITUDE_KEY, location.longitude);
				object.put(LATITUDE_KEY, location.latitude);
				object.put(TIME_KEY, timeStamp);
				object.put(RSSI_KEY, rssi);
				object.put(NUM_KEY, count);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}

	}
}
