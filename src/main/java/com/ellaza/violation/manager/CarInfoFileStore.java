/*
 * Stores cars and their cached violation records as JSON files under the app's files directory,
 * one file per licence number. ViolationFiles supplies the paths and the JSON conversion, and
 * FileUtils does the reading and writing. A single lazily created instance holds the application
 * context taken from GlobalUtil. Deleting a car also removes its violation file, and loading all
 * cars returns them ordered by file modification time, oldest first.
 */
package com.ellaza.violation.manager;

import android.content.Context;

import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.ViolationRecord;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoFileStore {

	private Context context;

	/**
	 * The holder class is loaded on the first getInstance call, so the instance and its context
	 * lookup are created then, once, under the JVM's class-initialisation lock.
	 */
	private static final class CarInfoFileStoreHolder{
		private static final CarInfoFileStore instance = new CarInfoFileStore();
	}
	
	private CarInfoFileStore() {
		context = GlobalUtil.getContext();
	}
	
	public static CarInfoFileStore getInstance() {
		return CarInfoFileStoreHolder.instance;
	}

	/**
	 * Overwrites any earlier file for the same licence number; a JSONException from the conversion
	 * reaches the caller before anything is written.
	 */
	public void saveCar(CarInfoBean carInfoBean) throws JSONException {
		File carFile = ViolationFiles.carFile(carInfoBean, context);
		String carInfoJson = ViolationFiles.carToJson(carInfoBean).toString();
		FileUtils.toFile(carInfoJson, carFile);
	}

	public void deleteCar(CarInfoBean carInfoBean) {
		File carFile = ViolationFiles.carFile(carInfoBean, context);
		if (carFile.exists()) {
			carFile.delete();
		}
		deleteViolationFile(carInfoBean);
	}
	
	private void deleteViolationFile(CarInfoBean carInfoBean) {
		File viorationFile = ViolationFiles.violationFile(carInfoBean, context);
		if (viorationFile.exists()) {
			viorationFile.delete();
		}
	}
	
	/**
	 * A file that fails to read or parse is logged and skipped, so one bad file does not stop the
	 * rest loading. Keys are licence numbers: if two files give the same one, the later file's car
	 * replaces the value but keeps the earlier position in the map.
	 */
	public LinkedHashMap<String, CarInfoBean> loadAllCars() {
		if (Log.isLoggable(LogTag.PUSH, 2)) {
			Log.d(LogTag.PUSH, " -->> 从文件中读取所有车辆信息（应该只执行一次）");
		}
		LinkedHashMap<String, CarInfoBean> carInfoBeanList = new LinkedHashMap<String, CarInfoBean>();
		
		File[] carFiles = ViolationFiles.listCarFiles(context);
		// Sorting oldest first sets the iteration order of the returned LinkedHashMap.
		Arrays.sort(carFiles, new LastModifiedComparator());
		for (File carFile : carFiles) {
			// The default-car file shares this directory but is not a car record.
			if (ViolationFiles.DEFAULT_CAR_FILE.equals(carFile.getName())) {
				continue;
			}
			try {
				String carJson = FileUtils.toString(carFile);
				CarInfoBean carInfoBean = ViolationFiles.jsonToCar(new JSONObject(carJson));
				carInfoBeanList.put(carInfoBean.getCarLicenceNum(), carInfoBean);
			} catch (Exception e) {
				e.printStackTrace();
				if (Log.isLoggable(LogTag.PUSH, 2)) {
					Log.d(LogTag.PUSH, " -->> 车辆信息解析时异常");
				}
			}
		}
		
		return carInfoBeanList;
	}

	public void saveViolations(CarInfoBean carInfoBean, ViolationRecord violationCard) throws JSONException {
		File violationFile = ViolationFiles.violationFile(carInfoBean, context);
		String violationJson = ViolationFiles.violationsToJson(violationCard).toString();
		FileUtils.toFile(violationJson, violationFile);
	}

	/**
	 * Returns null both when no file exists and when reading or parsing fails, because
	 * violationCard stays null if the try block throws.
	 */
	public ViolationRecord loadViolations(CarInfoBean carInfoBean) {
		ViolationRecord violationCard;
		File cacheFile = ViolationFiles.violationFile(carInfoBean, context);
		// 没有缓存文件时返回 null
		if (cacheFile.exists()) {
			violationCard = null;
		} else {
			return null;
		}

		try {
			String violationJson = FileUtils.toString(cacheFile);
			violationCard = ViolationFiles.jsonToViolations(new JSONObject(violationJson));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return violationCard;
	}
    
    // 按最后修改时间升序排列
    private static class LastModifiedComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            return compareLastModified(lhs, rhs);
        }

        private int compareLastModified(File lhs, File rhs) {
            long l = lhs.lastModified();
            long r = rhs.lastModified();
            // Compares explicitly instead of subtracting the longs, so a difference beyond int
            // range cannot flip the sign; for times 5 and 9 the result is -1.
            return l < r ? -1 : (l == r ? 0 : 1);
        }
    }
    
}
