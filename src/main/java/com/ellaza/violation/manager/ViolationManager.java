/*
 * Keeps the in-memory list of cars, keyed by licence number, in step with the per-car files
 * written by CarInfoFileStore, and reports changes to one registered listener. The cache is loaded
 * from disk once, when the lazily created instance is built. Each add, update or delete writes or
 * removes files first and changes the cache after that. onCarInfoSaved fires per file operation
 * and onCarInfoChanged once per change that takes place. setListener must be called before any of
 * these, because the listener is used without a null check.
 */
package com.ellaza.violation.manager;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.violation.bean.CarInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Description: <b>违章信息、车辆信息读取和操作</b><br>
 */
public class ViolationManager {

	public static final int MAX_CARS = 5;
	/**
	 * Insertion-ordered map from licence number to car. Adding and merging replace it with a new
	 * copy, while removal edits it in place.
	 */
	private LinkedHashMap<String, CarInfoBean> cachedCars = new LinkedHashMap<String, CarInfoBean>();	// 缓存车辆信息
	private CarInfoChangeListener listener;
	private CarInfoFileStore storage;
	private AuthorityManager authorityManager;
	
	
	private ViolationManager() {
		// storage is still null here, so getStorage fetches the file store and fills cachedCars
		// from disk; after this, the non-null storage makes later getStorage calls do nothing.
		storage = getStorage();
	}
	private static final class ViolationManagerHolder{
		private static final ViolationManager instance = new ViolationManager();
	}
	public static ViolationManager getInstance() {
		return ViolationManagerHolder.instance;
	}

	
	/**
	 * A car equal to the cached one by number, class number and engine number is neither saved nor
	 * announced. Otherwise it keeps the local-car flag of an existing entry with the same licence
	 * number, or is marked local when new, before it is written and cached.
	 */
	public void addCar(CarInfoBean carInfoBean) {
		if (isSameAsCached(carInfoBean)) {	// 内存中存在相同车辆信息
			if (Log.isLoggable(LogTag.VIOLATION, 3)) {
				Log.i(LogTag.VIOLATION, " -->> 更新违章信息所用车辆信息与内存中的一致，则不进行缓存 ");
			}
		} else {
			if (Log.isLoggable(LogTag.VIOLATION, 3)) {
				Log.i(LogTag.VIOLATION, " -->> 更新车辆相关信息");
			}
			if (cachedCars.containsKey(carInfoBean.getCarLicenceNum())) {
				carInfoBean.setLocalCar(cachedCars.get(carInfoBean.getCarLicenceNum()).isLocalCar());
			} else {
				carInfoBean.setLocalCar(true);
			}
			this.saveCar(carInfoBean);	// 本地缓存
			if (Log.isLoggable(LogTag.VIOLATION, 2)) {
				Log.d(LogTag.VIOLATION, " -->> 本地添加单个车辆成功");
			}
			listener.onCarInfoChanged();
		}
	}
	
	public void saveCar(CarInfoBean carInfoBean) {
		this.persistCar(carInfoBean);
		this.addToCache(carInfoBean);
	}
	
	/**
	 * Looks the car up by licence-number key, then compares car number, class number and engine
	 * number; all other fields are ignored.
	 */
	private boolean isSameAsCached(CarInfoBean carInfoBean) {
		if (Log.isLoggable(LogTag.VIOLATION, 3)) {
			Log.i(LogTag.VIOLATION, " -->> carNumber = " + carInfoBean.getCarNum());
		}
		CarInfoBean localCarInfoBean = cachedCars.get(carInfoBean.getCarLicenceNum());
		if (Log.isLoggable(LogTag.VIOLATION, 3)) {
			Log.i(LogTag.VIOLATION, " -->> localCarInfoBean = " + localCarInfoBean);
			Log.i(LogTag.VIOLATION, " -->> carInfoBean = " + carInfoBean);
		}
		if (localCarInfoBean == null) {
			return false;
		} else if (!StringUtil.isEquals(carInfoBean.getCarNum(), localCarInfoBean.getCarNum())) {
			return false;
		} else if (!StringUtil.isEquals(carInfoBean.getClassno(), localCarInfoBean.getClassno())) {
			return false;
		} else if (!StringUtil.isEquals(carInfoBean.getEngineno(), localCarInfoBean.getEngineno())) {
			return false;
		}
		return true;
	}
	
	/**
	 * 写入车辆信息文件
	 */
	private void persistCar(CarInfoBean carInfoBean) {
		// A null car is dropped without notifying the listener. A JSONException is only logged,
		// and onCarInfoSaved still fires.
		if (carInfoBean == null) {
			if (Log.isLoggable(LogTag.VIOLATION, 2)) {
				Log.d(LogTag.VIOLATION, " -->> 添加车辆失败，原因：车辆信息为空");
			}
			return;
		}
		try {
			storage.saveCar(carInfoBean);
		} catch(JSONException e) {
			e.printStackTrace();
			if (Log.isLoggable(LogTag.VIOLATION, 2)) {
				Log.d(LogTag.VIOLATION, " -->> 将车辆信息写入文件是产生异常，由于json解析错误");
			}
		}
		listener.onCarInfoSaved();
	}
	
	/**
	 * Received cars take the local-car flag of the cached entry with the same licence number,
	 * otherwise false. All of them are written before the cache is merged once and the listener is
	 * told once.
	 */
	public void updateCars(Map<String, CarInfoBean> receiveCars) {
		for (CarInfoBean receiveCar : receiveCars.values()) {
			if (getCachedCars().containsKey(receiveCar.getCarLicenceNum())) {
				receiveCar.setLocalCar(cachedCars.get(receiveCar.getCarLicenceNum()).isLocalCar());
			} else {
				receiveCar.setLocalCar(false);
			}
			this.persistCar(receiveCar);	// 本地缓存
		}
		this.mergeCars(receiveCars);
		if (Log.isLoggable(LogTag.VIOLATION, 2)) {
			Log.d(LogTag.VIOLATION, " -->> onCarInfoChangeListener = " + listener);
		}
		listener.onCarInfoChanged();
	}
	
	public DeleteCarStatus deleteCar(CarInfoBean carInfoBean) {
		DeleteCarStatus status;
		// A null or uncached car returns UNKNOW without touching files, the cache or the listener.
		if (carInfoBean == null || !cachedCars.containsKey(carInfoBean.getCarLicenceNum())) {
			if (Log.isLoggable(LogTag.VIOLATION, 2)) {
				Log.d(LogTag.VIOLATION, " -->> 删除车辆失败，原因：" + (carInfoBean == null ? "车辆信息为空" : "车辆不存在"));
			}
			status = DeleteCarStatus.UNKNOW;
		} else {
			this.removeCar(carInfoBean);
			listener.onCarInfoChanged();
			status = DeleteCarStatus.DELETE_OK;
		}
		return status;
	}
	
	private void removeCar(CarInfoBean carInfoBean) {
		storage.deleteCar(carInfoBean);
		cachedCars.remove(carInfoBean.getCarLicenceNum());
		listener.onCarInfoSaved();
	}
	
	/**
	 * Unlike deleteCar, entries are not checked against the cache, so the files of every listed
	 * car are deleted.
	 */
	public void deleteCars(List<CarInfoBean> carList) {
		for (CarInfoBean carInfoBean : carList) {
			this.removeCar(carInfoBean);
		}
		listener.onCarInfoChanged();
	}
	
	public void deleteNonLocalCars() {
		// Candidates are gathered into a separate map first, because removeCar removes from
		// cachedCars, and doing that while looping over its values would throw
		// ConcurrentModificationException.
		Map<String, CarInfoBean> carList = new HashMap<String, CarInfoBean>();
		for (CarInfoBean carInfoBean : cachedCars.values()) {
			if (!carInfoBean.isLocalCar()) {
				carList.put(carInfoBean.getCarLicenceNum(), carInfoBean);
			}
		}
		if (Log.isLoggable(LogTag.VIOLATION, 2)) {
			Log.d(LogTag.VIOLATION, " -->> 待删除车辆列表：carList = " + carList);
		}
		this.deleteCars(new ArrayList<CarInfoBean>(carList.values()));
	}
	
	
	private void addToCache(CarInfoBean carInfoBean) {
		// Building a new map and swapping it in leaves any map returned earlier by getCachedCars
		// unchanged. An existing key keeps its position and a new one goes last.
		LinkedHashMap<String, CarInfoBean> tempCachedCars = new LinkedHashMap<String, CarInfoBean>();
		tempCachedCars.putAll(cachedCars);
		tempCachedCars.put(carInfoBean.getCarLicenceNum(), carInfoBean);
		cachedCars = tempCachedCars;
	}

	private void mergeCars(Map<String, CarInfoBean> carInfoBeans) {
		LinkedHashMap<String, CarInfoBean> tempCachedCars = new LinkedHashMap<String, CarInfoBean>();
		tempCachedCars.putAll(cachedCars);
		// Received cars replace cached entries with the same key, and new keys are appended after
		// the existing ones.
		tempCachedCars.putAll(carInfoBeans);
		cachedCars = tempCachedCars;
	}
	
	
	public int getCarCount() {
		// storage is already set after construction, so this call loads nothing and the count
		// comes from the cache.
		getStorage();
		return cachedCars.size();
	}
	
	/**
	 * Returns the live map, not a copy; it shows removals but is replaced, not updated, on add or
	 * merge.
	 */
	public Map<String, CarInfoBean> getCachedCars() {
		return cachedCars;
	}

	
	private CarInfoFileStore getStorage() {
		if (storage == null) {
			storage = CarInfoFileStore.getInstance();
			cachedCars = storage.loadAllCars();
		}
		return storage;
	}
	
	
	
	private AuthorityManager getAuthorityManager() {
		if (this.authorityManager == null) {
			authorityManager = AuthorityManager.getInstance();
		}
		return authorityManager;
	}
	
	
	public void setListener(CarInfoChangeListener listener) {
		if (Log.isLoggable(LogTag.VIOLATION, 2)) {
			Log.d(LogTag.VIOLATION, " -->> 初始化了车辆信息监听器 = " + listener);
		}
		this.listener = listener;
	}

	public enum DeleteCarStatus {
		DELETE_OK, UNKNOW;
	}
	
	public interface CarInfoChangeListener {
		void onCarInfoChanged();
		void onCarInfoSaved();
	}

}
