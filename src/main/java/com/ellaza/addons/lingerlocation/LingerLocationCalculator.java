/*
 * Tracks where the device lingers, using two feeds: located online points with times, and offline
 * Wi-Fi and cell scans that carry no coordinates. addOnlinePoint stores each kept point and
 * clusters the stored points into LingerResult centres. It also moves the state between UNKNOWN,
 * RESIDENT and TRAVELLING through day and visit counters, then saves everything. addOfflinePoint
 * queues scans and, once more than three days pass, turns frequently seen scan ids into results
 * using positions held in LocationCache. All state lives in the one instance from getInstance;
 * load sets the directory that save writes to, and getResults and getUpdateInterval read the
 * outcome.
 */
package com.ellaza.addons.lingerlocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ellaza.addons.lingerlocation.LingerResult.LingerLocationType;

/**
 * 这个文件处理所有关于常驻点的计算.
 *
 */
public class LingerLocationCalculator {
	private static final String TAG = "[LingerLocationCalculator]";
	/**
	 * Directory holding Linger_Locations.jsn and temp.jsn; set by load and used by every save.
	 */
	private String storageDir;

	// 地球长半径(km)
	private static final double EARTH_RADIUS = 6378.137;

	// 一个小时(毫秒)
	private static final long ONE_HOUR = 60 * 60 * 1000;
	// 最小在线数据数
	private static final int MIN_ONLINE_POINTS_NUM = 48;
	// 最小聚类点数目
	private static final int MIN_CLUSTER_POINTS = 12;
	// 三天时间毫秒数
	private static final long THREE_DAYS = 72 * ONE_HOUR;
	// 3天
	private static final int THREE_TIMES = 3;
	// 2个月
	private static final int SIXTY_DAYS = 60; // 2 Months;
	// 距离
	private static final double DISTANCE = 0.0005;
	// 聚类百分比
	private static final double PERCENTAGE = 0.11;

	// 收集1000个点
	private static final int MAX_POINTS_NUM = 1000;

	// 离线数据聚类阈值
	private static final int MAX_OFFLINE_POINTS_NUM = 48;

	// 工作期间小时计算
	private static final int START_TIME = 8;
	/**
	 * Both bounds are compared by whole hour and are inclusive, so 08:00 to 20:59 counts as work
	 * time.
	 */
	private static final int END_TIME = 20;

	// use for cluster minimum points
	private static final int MIN_CLUSTER_POINTS_NUM = 12;
	/**
	 * Scan groups must exceed max(12, this share of all queued records) to become a result; 400
	 * records give a threshold of 100.
	 */
	private static final float WIFI_MIN_NUM_RATIO = 0.25f;

	// 保存在本地文件的键
	private static final String LINGER_LOCATIONS = "lingerLocations";
	/**
	 * Keys of the single JSON object that save writes and load reads; renaming one makes
	 * previously saved values load as defaults.
	 */
	private static final String STATUS = "status";
	private static final String RESIDENT_DURATION = "residentDuration";
	private static final String TRAVELLING_DURATION = "travellingDuration";
	private static final String LAST_DAY_RESIDENT = "lastDayResident";
	private static final String LAST_DAY_TRAVELLING = "lastDayTravelling";
	private static final String TRAVELLING_COUNT = "travellingCount";
	private static final String DATA_POINTS = "dataPoints";
	private static final String WIFI_INFOS = "wifiInfos";
	private static final String CELL_INFOS = "cellInfos";
	private static final String CACHED_LOCATION = "cachedLocations";
	private static final String LAST_OFFLINE_UPDATE = "lastOfflineClusterTime";
	private static final String LAST_ONLINE_UPDATE = "lastOnlineClusterTime";

	// 在线数据信息存储队列
	private ArrayList<TimedPoint> dataPoints = new ArrayList<TimedPoint>();
	/**
	 * Current linger places. Online clustering replaces the whole list, while offline guessing
	 * appends to it, and getResults returns only entries that have a point.
	 */
	private ArrayList<LingerResult> lingerResults = new ArrayList<LingerResult>();

	// 离线数据存储队列
	private ArrayList<WifiRecord> wifiInfos = new ArrayList<WifiRecord>();
	private ArrayList<CellRecord> cellInfos = new ArrayList<CellRecord>();

	/**
	 * Persisted by ordinal, so reordering the LingerState constants changes how saved files are
	 * read.
	 */
	private LingerState state = LingerState.UNKNOWN;

	// 在线常驻状态和旅游状态都有状态持续天数
	private int travellingDays = 0; // 累积不同城市不连续的天数
	private int residentDays = 0; // 累积同一个城市不连续的天数
	private Date lastDayResident = new Date();
	/**
	 * An epoch-zero date marks that no travelling day is being counted; addOnlinePoint tests
	 * getTime() == 0 for this.
	 */
	private Date lastDayTravelling = new Date(0);
	/**
	 * Number of kept online points in a row that fell more than 30 km from the known places; any
	 * point near them resets it to 0.
	 */
	private int travellingCount = 0;
	private long lastOnlineClusterTime = 0;
	private long lastOfflineClusterTime = 0;
	/**
	 * Minimum cluster size given to DensityClusterer, recomputed as max(11% of stored points, 12)
	 * when the point count changes; 300 points give 33.
	 */
	private int minClusterPoints = 12;

	/**
	 * Private so the only instance is the one InstanceHolder creates.
	 */
	private LingerLocationCalculator() {
	}

	/**
	 * 初始化.
	 *
	 * @throws IOException
	 */
	public void load(String storageDir) throws IOException {
		this.storageDir = storageDir;
		File lastStaySaveFile = new File(this.storageDir, "Linger_Locations.jsn");
		// When the save file is missing, a temp.jsn left by an interrupted save is promoted first;
		// otherwise an empty file is created and the rest of load finds no data.
		if (!lastStaySaveFile.exists()) {
			// Rename temp file
			File tempFile = new File(this.storageDir, "temp.jsn");
			if (tempFile.exists() && tempFile.renameTo(lastStaySaveFile)) {

			} else {
				lastStaySaveFile.createNewFile();
				LingerLogger.debug(TAG, "[init] Create new file "
						+ lastStaySaveFile.getPath());
			}
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(lastStaySaveFile)));
		// save writes the whole state as one line, so only the first line is read.
		String jsonFile = reader.readLine();
		reader.close();
		if (jsonFile != null && jsonFile.length() != 0) {
			JSONObject root = null;
			try {
				root = new JSONObject(jsonFile);
			} catch (JSONException e) {
				LingerLogger.error(TAG,
						"[init] error on initialize json object");
				e.printStackTrace();
				// On unparsable content nothing is loaded and all fields keep their defaults.
				return;
			}
			JSONArray points = root.optJSONArray(LINGER_LOCATIONS);
			if (points != null) {
				for (int i = 0; i < points.length(); i++) {
					JSONObject point = points.optJSONObject(i);
					LingerResult result = LingerResult.fromJson(point);
					lingerResults.add(result);
				}
				LingerLogger.error(TAG, "[init] load linger location");
			}
			// A missing status falls back to UNKNOWN's ordinal.
			state = LingerState.values()[root.optInt(STATUS,
					LingerState.UNKNOWN.ordinal())];
			// Missing numeric keys load as 0, and missing dates load as the epoch.
			residentDays = root.optInt(RESIDENT_DURATION);
			travellingDays = root.optInt(TRAVELLING_DURATION);
			lastDayResident = new Date(root.optLong(LAST_DAY_RESIDENT));
			lastDayTravelling = new Date(root.optLong(LAST_DAY_TRAVELLING));
			travellingCount = root.optInt(TRAVELLING_COUNT);
			lastOfflineClusterTime = root.optLong(LAST_OFFLINE_UPDATE);
			lastOnlineClusterTime = root.optLong(LAST_ONLINE_UPDATE);
			LingerLogger.debug(TAG, "[init] status is " + state);
			LingerLogger.debug(TAG, "[init] ResidentCityStayDurationInDay = "
					+ residentDays);
			LingerLogger.debug(TAG, "[init] TravellingCityStayDurationInDay = "
					+ travellingDays);
			LingerLogger.debug(TAG, "[init] LastDayInResidentCity = "
					+ lastDayResident);
			LingerLogger.debug(TAG, "[init] LastDayInTravellingCity = "
					+ lastDayTravelling);
			LingerLogger
					.debug(TAG,
							"[init] TravellingCitySamplePointsCount = "
									+ travellingCount);

			JSONArray datas = root.optJSONArray(DATA_POINTS);
			if (datas != null) {
				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.optJSONObject(i);
					TimedPoint timedData = TimedPoint.fromJson(data);
					dataPoints.add(timedData);
				}
				// Same threshold rule as addOnlinePoint, so clustering after a restart uses a size
				// that matches the reloaded points.
				minClusterPoints = Math.max(
						(int) (dataPoints.size() * PERCENTAGE),
						MIN_CLUSTER_POINTS_NUM);
				LingerLogger.error(TAG, "[init] load data points, min cluster points num is " + minClusterPoints);
			}
			JSONArray wifis = root.optJSONArray(WIFI_INFOS);
			if (wifis != null) {
				for (int i = 0; i < wifis.length(); i++) {
					JSONObject wifi = wifis.optJSONObject(i);
					WifiRecord wifiInfo = WifiRecord.fromJson(wifi);
					wifiInfos.add(wifiInfo);
				}
			} else {
				LingerLogger.debug(TAG, "[init] wifi info is null");
			}
			JSONArray cells = root.optJSONArray(CELL_INFOS);
			if (cells != null) {
				for (int i = 0; i < cells.length(); i++) {
					JSONObject cell = cells.optJSONObject(i);
					CellRecord cellInfo = CellRecord.fromJson(cell);
					cellInfos.add(cellInfo);
				}
			} else {
				LingerLogger.debug(TAG, "[init] cell info is null");
			}
			// The cache is restored from the same file, so offline guessing after a restart can
			// still resolve scan ids to positions.
			LocationCache.load(root.optJSONArray(CACHED_LOCATION));
		} else {
			LingerLogger.error(TAG, "[init] null json string");
		}
	}

	/**
	 * 清理所有缓存数据
	 */
	public void clearCache() {
		// Only the shared LocationCache is emptied; points, scans, results and state stay as they
		// are.
		LocationCache.clear();
	}

	/**
	 * Get the singleton of LingerLocationCalculator class, get rid of null
	 * pointer exception.
	 *
	 * @return
	 */
	public static LingerLocationCalculator getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 单例持有类
	 */
	private static class InstanceHolder {
		/**
		 * Created when the holder class is first initialised, which happens on the first
		 * getInstance call.
		 */
		public static LingerLocationCalculator INSTANCE = new LingerLocationCalculator();
	}

	/**
	 * add offline points.
	 *
	 * @param wifiInfo
	 * @param cellInfo
	 */
	public void addOfflinePoint(WifiRecord wifiInfo, CellRecord cellInfo) {
		long currentTime = System.currentTimeMillis();
		if (wifiInfo == null && cellInfo == null) {
			LingerLogger.debug(TAG,
					"[addOfflinePoint] wifi and cell point are null");
		} else {
			boolean needCluster = false;
			// The first scan only starts the three-day timer. After that, a scan arriving more
			// than 72 hours after the last stamp restarts the timer and triggers guessing once the
			// scan is queued.
			if (lastOfflineClusterTime == 0) {
				lastOfflineClusterTime = currentTime;
			} else if (currentTime - lastOfflineClusterTime > THREE_DAYS) {
				lastOfflineClusterTime = currentTime;
				needCluster = true;
			}
			// Add points to data queue
			if (cellInfo != null) {
				// A scan taken on a weekend between 08:00 and 20:59 is dropped; weekday scans and
				// weekend scans outside those hours are queued.
				if (!isWeekday(cellInfo.getDate())
						&& isWorkHour(cellInfo.getDate())) {
					LingerLogger.debug(TAG,
							"[addOfflinePoint] cell is weekend day point: "
									+ cellInfo.toString());
				} else {
					cellInfos.add(cellInfo);
					LingerLogger.debug(TAG, "[addOfflinePoint] add cell: "
							+ cellInfo.toString());
				}
			}
			if (wifiInfo != null) {
				if (!isWeekday(wifiInfo.getDate())
						&& isWorkHour(wifiInfo.getDate())) {
					LingerLogger.debug(TAG,
							"[addOfflinePoint] wifi is weekend day point: "
									+ wifiInfo.toString());
				} else {
					wifiInfos.add(wifiInfo);
					LingerLogger.debug(TAG, "[addOfflinePoint] add wifi: "
							+ wifiInfo.toString());
				}
			}
			if (needCluster) {
				LingerLogger.debug(TAG, "[addOfflinePoint] cell size = "
						+ cellInfos.size() + ", wifi size = "
						+ wifiInfos.size());
				// Each list is guessed only when it holds more than 48 records; this method never
				// removes queued records, so later passes see the whole history.
				if (cellInfos.size() > MAX_OFFLINE_POINTS_NUM) {
					// guess location
					guessLocationWithInfos(cellInfos);
				}
				if (wifiInfos.size() > MAX_OFFLINE_POINTS_NUM) {
					guessLocationWithInfos(wifiInfos);
				}
			}
		}
	}

	/**
	 * add online points.
	 *
	 * @param location
	 * @param time
	 */
	public void addOnlinePoint(PointD2 location, Date time) {
		// Same filter as addOfflinePoint: a point is kept unless it falls on a weekend between
		// 08:00 and 20:59.
		if (isWeekday(time) || !isWorkHour(time)) {
			dataPoints.add(new TimedPoint(location, time));
			minClusterPoints = Math.max(
					(int) (dataPoints.size() * PERCENTAGE),
					MIN_CLUSTER_POINTS_NUM);
			if (lingerResults.isEmpty()) {
				int size = dataPoints.size();
				// With no places yet, the first clustering runs once 48 points are stored, then
				// again at each multiple of 12 (60, 72, ...) until a result set is accepted.
				if (size >= MIN_ONLINE_POINTS_NUM && size % MIN_CLUSTER_POINTS == 0) {
					// cluster again.
					lingerResults = clusterPointsAndTime();
					boolean notRight = false;
					// Each new centre is checked against the mean of all the new centres; if any
					// lies more than 30 km from that mean, the set is rejected.
					for (LingerResult r : lingerResults) {
						if (!isNearKnownResult(r.point)) {
							notRight = true;
							break;
						}
					}
					if (!notRight) {
						state = LingerState.RESIDENT;
						// do it right, start a new era.
						lastDayResident = new Date(time.getTime());
						residentDays++;
					} else {
						// this is very weird. discard those data, start from
						// retart
						state = LingerState.UNKNOWN;
						// Rejection also drops every stored point, so the count toward 48 starts
						// over.
						lingerResults.clear();
						dataPoints.clear();
					}
				}
			} else {
				// Once places exist, each point is either near home (within 30 km of the mean of
				// the places) or away.
				if (isNearKnownResult(location)) {
					// near known points. start a new era.
					travellingDays = 0;
					travellingCount = 0;
					// residentDays counts distinct calendar days seen near home: it grows only
					// when this point's date differs from lastDayResident's.
					boolean newDay = time.getDate() == lastDayResident.getDate()
							&& time.getMonth() == lastDayResident.getMonth()
							&& time.getYear() == lastDayResident.getYear();
					if (!newDay) {
						residentDays++;
						lastDayResident = time;
					}
					// Near home, the places are reclustered whenever the stored count is a
					// multiple of 48, for example at 96 or 144 points.
					if (dataPoints.size() % MIN_ONLINE_POINTS_NUM == 0) {
						lingerResults = clusterPointsAndTime();
						state = LingerState.RESIDENT;
					}
				} else {
					// Enter a new location
					if (!state.equals(LingerState.UNKNOWN)) {
						// Away points are not counted while the state is UNKNOWN.
						travellingCount++;
					}
					// Day counting starts after 3 away points in a row while RESIDENT, or after
					// more than 10 (60 / 3 / 2 in integer arithmetic) while TRAVELLING.
					if (state.equals(LingerState.RESIDENT)
							&& travellingCount >= THREE_TIMES
							|| state.equals(LingerState.TRAVELLING)
							&& travellingCount > SIXTY_DAYS / THREE_TIMES / 2) {
						if (lastDayTravelling.getTime() == 0) {
							// That's a new place
							travellingDays = 1;
							lastDayTravelling = time;
						} else {
							// dateDiff compares day-of-month only, so it holds just together with
							// sameMonth; isConsecutiveDay covers month and year boundaries such as
							// 31 January to 1 February.
							int dateDiff = time.getDate()
									- lastDayTravelling.getDate();
							boolean sameMonth = time.getYear() == lastDayTravelling
									.getYear()
									&& time.getMonth() == lastDayTravelling
											.getMonth();
							if (sameMonth && dateDiff == 1
									|| isConsecutiveDay(time,
											lastDayTravelling)) {
								// That's a new day
								travellingDays++;
								lastDayTravelling = time;
							} else if (sameMonth && dateDiff == 0) {
								// Still that day
							} else {
								// This place is stop three times continually,
								// but not stay 2 days
								lastDayTravelling = new Date(0);
								travellingDays = 0;
							}
						}

						// Example: with residentDays 10 the limit is 20, so 3 away days mean
						// TRAVELLING; with residentDays 1 the limit is 2, so 3 away days make this
						// place the new home.
						if (travellingDays >= THREE_TIMES) {
							// Stayed shorter than twice the resident days
							// (at most 60): travelling. Otherwise this place
							// becomes the new resident place.
							int limit = residentDays * 2 < SIXTY_DAYS ? residentDays * 2
									: SIXTY_DAYS;
							if (travellingDays < limit) {
								state = LingerState.TRAVELLING;
							} else {
								// Only the last travellingCount points, the ones gathered away,
								// are kept so the new clusters describe the new place; 300 points
								// with travellingCount 40 keep the newest 40.
								if (dataPoints.size() > travellingCount) {
									dataPoints.subList(0,
											dataPoints.size() - travellingCount)
											.clear();
									minClusterPoints = Math.max(
											(int) (dataPoints.size() * PERCENTAGE),
											MIN_CLUSTER_POINTS_NUM);
								}
								lingerResults = clusterPointsAndTime();
								state = LingerState.RESIDENT;
								// The away days become the resident days, and the travelling
								// counters restart.
								residentDays = travellingDays;
								lastDayResident = time;
								travellingDays = 0;
								lastDayTravelling = new Date(0);
							}
						}
					}

				}
			}
			// Every kept online point is persisted at once; save failures are only printed, and
			// the in-memory state stays as it is.
			try {
				save();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			LingerLogger.debug(TAG,
					"[addOnlinePoint] point is weekend day point");
		}

	}

	/**
	 * Groups weekday Wi-Fi records by bssid, largest group first. Each group above max(12, a
	 * quarter of all Wi-Fi records) either refreshes the meanTime of the result found for that id,
	 * or adds a result holding the group's first record and average time but no point, which
	 * getResults leaves out.
	 */
	public void guessLocationWithWifiInfos() {
		final HashMap<String, ArrayList<WifiRecord>> infoMap = new HashMap<String, ArrayList<WifiRecord>>();
		ArrayList<String> infoIds = new ArrayList<String>();
		ArrayList<WifiRecord> weekendInfos = new ArrayList<WifiRecord>();
		final int minPointsNum = Math.max(MIN_CLUSTER_POINTS_NUM,
				(int) (wifiInfos.size() * WIFI_MIN_NUM_RATIO));
		LingerLogger.debug(TAG,
				"[guessLocationWithWifiInfos] start. minPointsNum = "
						+ minPointsNum);
		// Separate by wifi bssid
		for (WifiRecord wifiInfo : wifiInfos) {
			// Weekend records go to weekendInfos and take no part in the groups.
			if (isWeekday(wifiInfo.time)) {
				ArrayList<WifiRecord> records = infoMap.get(wifiInfo.bssid);
				if (records == null) {
					records = new ArrayList<WifiRecord>();
					infoMap.put(wifiInfo.bssid, records);
				}
				records.add(wifiInfo);
			} else {
				weekendInfos.add(wifiInfo);
			}
		}
		// Sort by number of wifi device.
		for (String wifiId : infoMap.keySet()) {
			infoIds.add(wifiId);
		}
		// Descending by record count, since the comparator subtracts the left size from the right
		// size.
		Collections.sort(infoIds, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return infoMap.get(rhs).size() - infoMap.get(lhs).size();
			}
		});
		// Build up result
		for (String id : infoIds) {
			ArrayList<WifiRecord> records = infoMap.get(id);
			LingerLogger.debug(TAG, "[guessLocationWithWifiInfos] bssid = "
					+ records.get(0).bssid + ", size = " + records.size());
			// Strictly more than the threshold: a group of exactly 12 never qualifies.
			if (records.size() > minPointsNum) {
				LingerResult result = findResult(id);
				Date date = new Date(averageTime(records));
				LingerLogger.debug(TAG,
						"[guessLocationWithWifiInfos] guessed date: "
								+ date.toString());
				if (result == null) {
					LingerLogger.debug(TAG,
							"[guessLocationWithWifiInfos] guessed wifiInfo: "
									+ records.get(0).toString());
					result = new LingerResult();
					result.wifiInfo = records.get(0);
					result.meanTime = date;
					lingerResults.add(result);
				} else {
					result.meanTime = date;
				}
			}
		}
	}

	/**
	 * Groups Wi-Fi or cell records by getId. Each group larger than the threshold that has no
	 * existing result becomes a new result, placed at the cached position of the group's first
	 * record and typed by its hours. Groups without a live cache entry are skipped, and existing
	 * results are left unchanged.
	 */
	private void guessLocationWithInfos(ArrayList<? extends ScanRecord> infos) {
		final HashMap<String, ArrayList<ScanRecord>> infoMap = new HashMap<String, ArrayList<ScanRecord>>();
		// Threshold is max(12, a quarter of infos.size()); 200 records give 50.
		final int minPointsNum = Math.max(MIN_CLUSTER_POINTS_NUM,
				(int) (infos.size() * WIFI_MIN_NUM_RATIO));
		LingerLogger.debug(TAG,
				"[guessLocationWithInfos] start, " + minPointsNum);
		// Separate by id
		for (ScanRecord wifiInfo : infos) {
			ArrayList<ScanRecord> records = infoMap.get(wifiInfo.getId());
			if (records == null) {
				records = new ArrayList<ScanRecord>();
				infoMap.put(wifiInfo.getId(), records);
			}
			records.add(wifiInfo);
		}
		// Build up result
		for (Map.Entry<String, ArrayList<ScanRecord>> entry : infoMap.entrySet()) {
			String id = entry.getKey();
			ArrayList<ScanRecord> records = entry.getValue();
			ScanRecord record = records.get(0);
			LingerLogger.debug(TAG, "[guessLocationWithInfos] number = "
					+ records.size() + ", " + record.toString());
			if (records.size() > minPointsNum) {
				LingerResult result = findResult(id);
				LingerLocationType type = determineLocationType(records);
				LingerLogger.debug(TAG,
						"[guessLocationWithInfos] guessed type: " + type);
				if (result == null) {
					PointD2 location = LocationCache.get(record);
					if (location != null) {
						// meanTime is set to the moment of guessing, which is the value getResults
						// compares with lastDayResident.
						result = new LingerResult(location, type, new Date());
						// The first record is kept so findResult can match this id on later
						// passes.
						if (record instanceof WifiRecord) {
							result.wifiInfo = (WifiRecord) record;
						} else {
							result.cellInfo = (CellRecord) record;
						}
						LingerLogger.debug(TAG,
								"[guessLocationWithInfos] add new result: "
										+ result.toString());
						lingerResults.add(result);
					} else {
						LingerLogger.debug(TAG,
								"[guessLocationWithInfos] no location cache find: "
										+ record.toString());
					}
				}
			}
		}
	}

	/**
	 * compute average time.
	 *
	 * @param records
	 * @return
	 */
	private long averageTime(ArrayList<WifiRecord> records) {
		// The only caller passes groups of more than 12 records, so the division never meets an
		// empty list.
		long time = 0;
		for (WifiRecord record : records) {
			time += record.time.getTime();
		}
		return time / records.size();
	}

	/**
	 * Determine location type
	 *
	 * @param records
	 * @return
	 */
	private LingerLocationType determineLocationType(
			ArrayList<ScanRecord> records) {
		// Ties go to HOME, for example 10 work-hour records and 10 others.
		int homeCount = 0, workCount = 0;
		for (ScanRecord record : records) {
			if (isWorkHour(record.getDate())) {
				workCount++;
			} else {
				homeCount++;
			}
		}
		return homeCount >= workCount ? LingerLocationType.HOME
				: LingerLocationType.WORKPLACE;
	}

	/**
	 * 查找id
	 *
	 * @param id
	 * @return
	 */
	private LingerResult findResult(String id) {
		// Matches the id against either the stored Wi-Fi or the stored cell record and returns the
		// first hit, or null.
		for (LingerResult result : lingerResults) {
			if (result.wifiInfo != null && id.equals(result.wifiInfo.getId())) {
				return result;
			} else if (result.cellInfo != null
					&& id.equals(result.cellInfo.getId())) {
				return result;
			}
		}
		return null;
	}

	/**
	 * 工作日
	 *
	 * @param time
	 * @return
	 */
	private boolean isWeekday(Date time) {
		int day = time.getDay();
		// Date.getDay(): 0 = Sunday ... 6 = Saturday
		return day >= 1 && day <= 5;
	}

	/**
	 * 判断是否是工作时间.
	 *
	 * @param time 判断的时间
	 * @return true:工作时间;false:非工作时间
	 */
	private boolean isWorkHour(Date time) {
		// Hours come from Date in the default time zone, so a change of zone shifts which points
		// count as work time.
		return time.getHours() >= START_TIME
				&& time.getHours() <= END_TIME ? true : false;
	}

	/**
	 * Is consecutive day?
	 *
	 * @param newTime
	 * @param lastDayInPlace
	 * @return
	 */
	private boolean isConsecutiveDay(Date newTime, Date lastDayInPlace) {
		// Steps back exactly 24 hours and compares calendar fields, so 1 March following 28
		// February counts as consecutive in a non-leap year.
		Date yesterday = new Date(newTime.getTime() - ONE_HOUR * 24);
		return yesterday.getYear() == lastDayInPlace.getYear()
				&& yesterday.getMonth() == lastDayInPlace.getMonth()
				&& yesterday.getDate() == lastDayInPlace.getDate();
	}

	/**
	 * 获取常驻点.
	 *
	 * @return null if no result has calculated. otherwise return all result.
	 */
	public List<LingerResult> getResults() {
		// Returns null rather than an empty list when nothing is known, but may still return an
		// empty list when every result is filtered out.
		if (lingerResults.isEmpty()) {
			return null;
		}
		List<LingerResult> results = new ArrayList<LingerResult>();
		// Filter results
		for (LingerResult result : lingerResults) {
			// Keeps results that have a position and whose meanTime lies within 45 days either
			// side of lastDayResident.
			if (Math.abs(lastDayResident.getTime() - result.meanTime.getTime()) <= 45 * 24 * ONE_HOUR
					&& result.point != null) {
				results.add(result);
			}
		}
		return results;
	}

	/**
	 * 获取常驻点状态.
	 *
	 * @return the state of this class.
	 */
	public LingerState getState() {
		return this.state;
	}

	/**
	 * 获取强制刷新间隔.
	 *
	 * @return the force update interval.
	 */
	public long getUpdateInterval() {
		// 非常驻状态或者没有常驻点时为1小时，否则为2小时
		if (!state.equals(LingerState.RESIDENT) || lingerResults.isEmpty()) {
			return ONE_HOUR;
		}
		return 2 * ONE_HOUR;
	}

	/**
	 * 使用聚类分析算法 同时基于密度和时间的算法 获取目标地的点和家的点.
	 */
	private ArrayList<LingerResult> clusterPointsAndTime() {
		// The clusterer receives DISTANCE and the current minClusterPoints, and runs over all
		// stored points.
		DensityClusterer<TimedPoint> clusterer = new DensityClusterer<TimedPoint>(
				DISTANCE, minClusterPoints);
		List<List<TimedPoint>> res = clusterer.cluster(dataPoints);
		ArrayList<LingerResult> results = new ArrayList<LingerResult>();
		LingerLogger.debug(TAG, "[clusterPointsAndTime] begine cluster");
		for (List<TimedPoint> data : res) {
			// Copied because both sorts below reorder the list.
			data = new ArrayList<TimedPoint>(data);
			// The centre is the plain mean of longitudes and latitudes, so (120.0, 30.0) and
			// (120.2, 30.2) give (120.1, 30.1).
			double sumX = data.get(0).point.longitude, sumY = data.get(0).point.latitude;
			for (int i = 1; i < data.size(); i++) {
				sumX += data.get(i).point.longitude;
				sumY += data.get(i).point.latitude;
			}
			sumY /= data.size();
			sumX /= data.size();
			// The date comes from the time-ordered run that computeRepresentativeDate finds; only
			// its hour is replaced afterwards.
			Date date = computeRepresentativeDate(data);
			// Sorted by TimedPoint's own ordering so the middle element can be picked.
			Collections.sort(data);
			// Set to the hour of the median point.
			date.setHours(data.get(data.size() / 2).time.getHours());
			LingerResult result = new LingerResult(new PointD2(sumX, sumY),
					LingerLocationType.HOME, date);
			int workHour = 0, restHour = 0;
			for (TimedPoint point : data) {
				Date time = point.time;
				if (time.getHours() >= START_TIME
						&& time.getHours() <= END_TIME) {
					workHour++;
				} else {
					restHour++;
				}
			}
			// This replaces the HOME passed to the constructor; a tie goes to HOME.
			result.locationType = workHour > restHour ? LingerLocationType.WORKPLACE
					: LingerLocationType.HOME;
			results.add(result);
		}
		LingerLogger.debug(TAG, "[clusterPointsAndTime] end cluster");
		return results;
	}

	/**
	 * 计算建议的时间
	 *
	 * @param data
	 * @return
	 */
	private Date computeRepresentativeDate(List<TimedPoint> data) {
		// Sorts the given list in place, oldest first.
		Collections.sort(data, new Comparator<TimedPoint>() {

			@Override
			public int compare(TimedPoint lhs, TimedPoint rhs) {
				return lhs.time.compareTo(rhs.time);
			}
		});
		// Walks the gaps from the newest point backwards. A gap of three days or more moves the
		// result to the point just before it and resets the run count; a run of 7 shorter gaps
		// stops the walk. With day offsets 0 to 8 then 20, the 12-day gap sets the result to day
		// 8, then 7 one-day gaps stop the loop, returning day 8.
		int count = 0, index = data.size();
		// A fresh Date, so the later setHours does not alter a stored point.
		Date result = new Date(data.get(index - 1).time.getTime());
		index = data.size() - 1;
		for (; index > 0; index--) {
			if (data.get(index).time.getTime()
					- data.get(index - 1).time.getTime() < THREE_DAYS) {
				count++;
				if (count > 6) {
					break;
				}
			} else {
				if (index > 1) {
					result.setTime(data.get(index - 1).time.getTime());
					count = 0;
				} else {
					// A long gap between the two oldest points sends the result back to the newest
					// point.
					result.setTime(data.get(data.size() - 1).time.getTime());
					count = 0;
				}
			}
		}
		return result;
	}

	/**
	 * 将角度变换为弧度
	 *
	 * @param d
	 * @return
	 */
	private static double toRadians(double d) {
		return d * Math.PI / 180;
	}

	/**
	 * 计算距离
	 *
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return
	 */
	private static double distanceKm(double lat1, double lng1, double lat2,
			double lng2) {
		// Haversine great-circle distance on a sphere of radius EARTH_RADIUS km.
		lat1 = toRadians(lat1);
		lat2 = toRadians(lat2);
		double lng = toRadians(lng1) - toRadians(lng2);
		double a = Math.sin((lat1 - lat2) / 2);
		double b = Math.sin(lng / 2);
		double s = 2 * Math.asin(Math.sqrt(a * a + Math.cos(lat1)
				* Math.cos(lat2) * b * b));
		s *= EARTH_RADIUS;
		// Rounded to 4 decimal places of a kilometre, that is to 0.1 m.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * 判断当前点是否已经在结果附近.
	 *
	 * @param point
	 * @return true if point near result
	 */
	private boolean isNearKnownResult(PointD2 point) {
		// Compares against the mean of all result positions, not each one. Results without a point
		// are ignored, and with none at all the answer is false.
		double x = 0, y = 0;
		int n = 0;
		for (int i = 0, size = lingerResults.size(); i < size; i++) {
			PointD2 p = lingerResults.get(i).point;
			if (p != null) {
				x += p.longitude;
				y += p.latitude;
				n++;
			}
		}
		if (n > 0) {
			x /= n;
			y /= n;
			double dist = distanceKm(y, x, point.latitude, point.longitude);
			// 30 km radius: a point 25 km from the mean counts as near.
			if (dist <= 30) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 本地存储修改.
	 *
	 * @throws IOException
	 * @throws JSONException
	 */
	public void save() throws IOException, JSONException {
		JSONObject root = new JSONObject();

		JSONArray lingerPoints = new JSONArray();
		for (LingerResult result : lingerResults) {
			lingerPoints.put(result.toJson());
		}
		// These local arrays shadow the field names, hence this. for the stored lists.
		JSONArray dataPoints = new JSONArray();
		JSONArray wifis = new JSONArray();
		JSONArray cells = new JSONArray();
		// Drops the oldest points so at most 1000 remain; 1030 points lose the first 30.
		int eliminateNum = this.dataPoints.size() - MAX_POINTS_NUM;
		if (eliminateNum > 0) {
			this.dataPoints.subList(0, eliminateNum).clear();
			// The threshold is recomputed from the trimmed count, so 1000 points give 110.
			this.minClusterPoints = (int) (this.dataPoints.size() * PERCENTAGE);
		}
		for (TimedPoint data : this.dataPoints) {
			dataPoints.put(data.toJson());
		}
		for (WifiRecord wifi : wifiInfos) {
			wifis.put(wifi.toJson());
		}
		for (CellRecord cell : cellInfos) {
			cells.put(cell.toJson());
		}

		root.put(LINGER_LOCATIONS, lingerPoints);
		root.put(STATUS, state.ordinal());
		root.put(RESIDENT_DURATION, residentDays);
		root.put(TRAVELLING_DURATION, travellingDays);
		root.put(LAST_DAY_RESIDENT, lastDayResident.getTime());
		root.put(LAST_DAY_TRAVELLING, lastDayTravelling.getTime());
		root.put(TRAVELLING_COUNT, travellingCount);
		root.put(LAST_OFFLINE_UPDATE, lastOfflineClusterTime);
		root.put(LAST_ONLINE_UPDATE, lastOnlineClusterTime);

		root.put(DATA_POINTS, dataPoints);
		root.put(WIFI_INFOS, wifis);
		root.put(CELL_INFOS, cells);
		root.put(CACHED_LOCATION, LocationCache.toJson());
		// Writes to temp.jsn first, then deletes the save file and renames temp.jsn over it; load
		// promotes temp.jsn when it finds no save file.
		File tempFile = new File(this.storageDir, "temp.jsn");
		if (!tempFile.exists()) {
			tempFile.createNewFile();
		}
		PrintWriter writer = new PrintWriter(tempFile);
		writer.println(root.toString());
		writer.close();
		if (tempFile.exists()) {
			File savFile = new File(this.storageDir, "Linger_Locations.jsn");
			// If the old file cannot be deleted, the rename is skipped and the new state exists
			// only in temp.jsn.
			if (savFile.delete()) {
				// Change the tempFile name to savFile
				tempFile.renameTo(savFile);
			}
		}
		System.out.println("File: " + tempFile.getPath() + " saved.");
	}
}
