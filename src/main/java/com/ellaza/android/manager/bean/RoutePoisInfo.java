/*
 * Holds a route's points (start, end and via POIs) together with one RoutePlan for the routing
 * engine. Route options live in the plan's route preference integer, either as single bits or as
 * whole values, and the constructor seeds them from RoutePreferences. getRoutePlan and
 * getRoutePlanNoVia rebuild the plan's destinations from the POIs on every call. saveRoutePlanInfo
 * writes the plan to one fixed file plus related state to NaviStatePreferences, and
 * loadRoutePlanInfo reads that file back and rebuilds the POIs from its destinations.
 */
package com.ellaza.android.manager.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.preference.NaviStatePreferences;
import com.ellaza.android.preference.RoutePreferences;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.path.PathProvider;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.VehicleInfo;
import com.ellaza.navipreview.R;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoutePoisInfo implements Serializable {
	/** 保存路线的文件名 */
	private final static String saveFileName = "mapbarmap_saved_route.bin";
	/**
	 * Resolved once when the class loads, so GlobalUtil must already hold a context by then.
	 * Saving and loading both use this one file.
	 */
	private final static File dataDir = GlobalUtil.getContext().getFilesDir();
	public final static File saveFile = new File(dataDir, saveFileName);

	/**
	 * Localized energy labels. setRestrictionMode compares the common car's dynamic type against
	 * them to choose an energy type.
	 */
	public static final String OIL = GlobalUtil.getResources().getString(
			R.string.user_car_dynamic_type_oil);// 油
	public static final String ELECTRIC = GlobalUtil.getResources().getString(
			R.string.user_car_dynamic_type_elc);// 电
	public static final String OIL_ELECTRIC = GlobalUtil.getResources()
			.getString(R.string.user_car_dynamic_type_oil_elc);// 油电混合

	/**
	 * Shared by all methods here: the option setters change its route preference, and the route
	 * builders clear and refill its destinations.
	 */
	RoutePlan routePlan = new RoutePlan();
	private boolean isHomeOrCompanyTmcRoute = false;// 回家去公司的路线
	private boolean normalRoute = false;// 是否只是普通路线
	private Poi startPoi = null;
	private Poi endPoi = null;
	private ArrayList<Poi> viaPois = new ArrayList<Poi>();
	private int autoNaviMode = 0;
	private NaviRouteManager naviRouteManager = NaviRouteManager.getInstance();

	public RoutePoisInfo() {
		// Congestion avoidance is applied first, and only when the network is available.
		// initConfig then adds the stored highway and toll options on top.
		if (NetStatusManager.getInstance().isNetworkAvailable()) {
			// 读取保存的避免拥堵设置
			boolean avoid = RoutePreferences.AVOID_CONGESTION.get();
			avoidCongestion(avoid);
		}
		initConfig();
	}

	public void avoidCongestion(boolean avoid) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid); //$NON-NLS-1$
		}
		// This replaces the whole preference value instead of setting a bit, and passing false
		// changes nothing. Because later flags are ORed in, avoidCongestion() reports true only
		// while no other bit is set; congestion plus toll gives 16777472.
		if (avoid) {
			routePlan.setRoutePreference(16777216);
		}
	}

	private void initConfig() {
		// 避免高速
		boolean avoidHighway = RoutePreferences.AVOID_HIGHWAY.get();
		avoidHighway(avoidHighway);

		// 避收费路段
		boolean avoidToll = RoutePreferences.AVOID_TOLL.get();
		avoidToll(avoidToll);

		// 高速优先
		boolean highwayRule = RoutePreferences.HIGHWAY_FIRST.get();
		// This runs last, so when highway-first is enabled the whole preference becomes 2 and the
		// highway and toll bits set just before are gone.
		setHighwayRule(highwayRule);
	}

	public void avoidHighway(boolean avoid) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid); //$NON-NLS-1$
		}
		setAvoidFlag(2048, avoid);
	}

	public void avoidSailing(boolean avoid) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid); //$NON-NLS-1$
		}
		setAvoidFlag(512, avoid);
	}

	public void avoidToll(boolean avoid) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , avoid = " + avoid); //$NON-NLS-1$
		}
		setAvoidFlag(256, avoid);
	}

	public void setHighwayRule(boolean enable) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , enable = " + enable); //$NON-NLS-1$
		}
		// Enabling replaces the whole preference with 2. Disabling resets it to 0 only when the
		// value is still exactly 2; any other value is left as it is.
		if (enable) {
			routePlan.setRoutePreference(2);
		} else if (routePlan.getRoutePreference() == 2) {
			routePlan.setRoutePreference(0);
		}
	}

	public void setShortwayRule(boolean enable) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , enable = " + enable); //$NON-NLS-1$
		}
		// Same pattern as setHighwayRule with the value 1. Because each rule stores a whole value,
		// the two rules overwrite each other.
		if (enable) {
			routePlan.setRoutePreference(1);
		} else if (routePlan.getRoutePreference() == 1) {
			routePlan.setRoutePreference(0);
		}
	}

	private void setAvoidFlag(int flag, boolean enable) {
		// The flag is ORed in or masked out, and other bits are kept. From 0, avoiding toll gives
		// 256, then avoiding highways gives 2304, and dropping toll again leaves 2048.
		int preference = enable ? routePlan.getRoutePreference() | flag
				: routePlan.getRoutePreference() & ~flag;
		routePlan.setRoutePreference(preference);
	}

	public static RoutePoisInfo clonePoisInfo(RoutePoisInfo poisInfo) {
		// The clone's route preference comes from stored settings through the constructor, not
		// from poisInfo. Only the POIs and the home/company flag are taken over. Because
		// getStartPoi is used, a source without a start gives the clone the current location as an
		// explicit start.
		RoutePoisInfo clone = new RoutePoisInfo();
		clone.startPoi = Poi.clonePOI(poisInfo.getStartPoi());
		clone.endPoi = Poi.clonePOI(poisInfo.getEndPoi());
		for (Poi via : poisInfo.getViaPois()) {
			clone.viaPois.add(Poi.clonePOI(via));
		}
		clone.isHomeOrCompanyTmcRoute = poisInfo.isHomeOrCompanyTmcRoute;
		return clone;
	}

	@NonNull
	public Poi getStartPoi() {
		// With no start set, the current location is used. The fallback is fetched on each call
		// and never stored.
		if (startPoi == null) {
			return DownloadManager.getInstance().getCurrentLocationPoi();
		} else {
			return startPoi;
		}
	}

	public void setStartPoi(@Nullable Poi startPoi) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , startPoi = " + startPoi); //$NON-NLS-1$
		}
		// Null is ignored, so an existing start cannot be cleared here. Otherwise the value kept
		// is the result of Poi.clonePOI, not the caller's object.
		if (startPoi != null) {
			this.startPoi = Poi.clonePOI(startPoi);
		}
	}

	public Poi getEndPoi() {
		return endPoi;
	}

	public void setEndPoi(@Nullable Poi endPoi) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , endPoi = " + endPoi); //$NON-NLS-1$
		}
		// As with setStartPoi, null leaves the current end in place.
		if (endPoi != null) {
			this.endPoi = Poi.clonePOI(endPoi);
		}
	}

	public void set(RoutePoisInfo poisInfo) {
		// Reads the start through getStartPoi, so a source without a start makes the current
		// location this object's explicit start.
		setStartPoi(poisInfo.getStartPoi());
		setEndPoi(poisInfo.getEndPoi());
		setViaPois(poisInfo.getViaPois());
	}

	@NonNull
	public ArrayList<Poi> getViaPois() {
		return viaPois;
	}

	public void setViaPois(@Nullable ArrayList<Poi> viaPoi) {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, " -->> , viaPois = " + viaPoi); //$NON-NLS-1$
		}
		// The list is cleared before refilling, so it is replaced, not merged.
		this.viaPois.clear();
		for (Poi via : viaPoi) {
			this.viaPois.add(Poi.clonePOI(via));
		}
	}

	public int getAutoNaviMode() {
		return autoNaviMode;
	}

	public void setAutoNaviMode(int autoNaviMode) {
		this.autoNaviMode = autoNaviMode;
	}

	public RoutePlan getRoutePlanNoVia() {
		// Old destinations are cleared first so repeated calls do not stack points. The end POI
		// must already be set, since it is used without a null check. Via POIs are not added.
		routePlan.clearDestinations();
		Poi sPoi = getStartPoi();
		// A start whose name equals the localized my-location label is swapped for the
		// current-location POI fetched at call time.
		if (sPoi.getFitName().equals(
				GlobalUtil.getResources().getString(R.string.my_location))) {
			sPoi = DownloadManager.getInstance().getCurrentLocationPoi();
		}
		sPoi.checkAndSupplement();
		routePlan.setStartPoint(sPoi.toPoiFavorite());
		Poi ePoi = getEndPoi();
		ePoi.checkAndSupplement();
		routePlan.setEndPoint(ePoi.toPoiFavorite());
		return routePlan;
	}

	public void saveRoutePlanInfo() {
		// Nothing is saved while group navigation is active.
		if (!NaviStatus.GROUP_NAVI.isActive()) {
			// 如果routePlan中为空重新获取一次
			if (routePlan.getDestinationNum() == 0) {
				getRoutePlan();
			}
			RoutePlan routePlanCache = new RoutePlan(routePlan);
			// At debug log level, both the cached and the live plan are also written to a
			// navi_test folder under the root path, with a timestamp in each file name.
			if (Log.isLoggable(LogTag.NAVI, 2)) {
				String string = "routePlanCache 准备保存，routePlanCache 未经过途径点 = "
						+ routePlanCache.getWayPointNumber()
						+ ",routePlan 未经过途径点 = "
						+ routePlan.getWayPointNumber();
				LogUtil.printConsole(string);
				Log.d(LogTag.NAVI, string);
				File dataDir = new File(FileUtils.join(
						PathProvider.getRootPath(), "navi_test"));
				if (!dataDir.exists()) {
					dataDir.mkdirs();
				}
				routePlanCache.save(FileUtils.join(
						dataDir.getAbsolutePath(),
						"routePlanCache"
								+ new SimpleDateFormat("yyyy_MM_dd__hh_mm_ss")
										.format(new Date(System
												.currentTimeMillis()))));
				routePlan.save(FileUtils.join(
						dataDir.getAbsolutePath(),
						"routePlan"
								+ new SimpleDateFormat("yyyy_MM_dd__hh_mm_ss")
										.format(new Date(System
												.currentTimeMillis()))));

			}
			// The previous file is deleted before the cached plan is written to the same path.
			if (saveFile.exists()) {
				saveFile.delete();
			}
			routePlanCache.save(saveFile.getAbsolutePath());
			if (Log.isLoggable(LogTag.NAVI, 2)) {
				Log.d(LogTag.NAVI, " -->> routePlan = " + routePlan); //$NON-NLS-1$
			}
			// Walk mode, a saved marker, the end name and the route state go to preferences next
			// to the file. The end POI must be non-null here.
			NaviStatePreferences.saveWalkMode(NaviStatus.NAVI_WALK.isActive());
			NaviStatePreferences.markRouteSaved();
			NaviStatePreferences.saveEndName(endPoi.getFitName());
			NaviStatePreferences.saveRouteState(naviRouteManager.getRouteState());
		}
	}

	public RoutePlan getRoutePlan() {
		routePlan.clearDestinations();
		Poi sPoi = getStartPoi();
		// Same my-location swap as in getRoutePlanNoVia.
		if (sPoi.getFitName().equals(
				GlobalUtil.getResources().getString(R.string.my_location))) {
			sPoi = DownloadManager.getInstance().getCurrentLocationPoi();
		}
		sPoi.checkAndSupplement();
		routePlan.setStartPoint(sPoi.toPoiFavorite());

		Poi ePoi = getEndPoi();
		// Unlike getRoutePlanNoVia, a missing end is allowed and simply not set. Via POIs follow
		// as way points in list order.
		if (ePoi != null) {
			ePoi.checkAndSupplement();
			routePlan.setEndPoint(ePoi.toPoiFavorite());
		}
		for (Poi poi : getViaPois()) {
			poi.checkAndSupplement();
			routePlan.addWayPoint(poi.toPoiFavorite());
		}
		return routePlan;
	}

	public boolean loadRoutePlanInfo() {
		// The TRI value from preferences is restored before the plan file is read.
		NaviStatusController.InstanceHolder.INSTANCE.setTRI(NaviStatePreferences.loadTRI());
		boolean retVal = routePlan.load(saveFile.getAbsolutePath());
		// Route state is restored only outside walk navigation.
		if (!NaviStatus.NAVI_WALK.isActive()) {
			naviRouteManager.restoreRouteState(NaviStatePreferences.loadRouteState());
		}
		// The POIs are rebuilt from whatever the plan holds, even when loading failed. Success
		// also needs at least two destinations, a start and an end.
		getRoutePlanInfo(routePlan);
		return retVal && routePlan.getDestinationNum() >= 2;
	}

	private void getRoutePlanInfo(RoutePlan routePlan) {
		// Destinations are mapped by position: with four, index 0 becomes the start, 1 and 2
		// become via points, and 3 the end. With a single destination only the start is set, and
		// the previous end is kept.
		viaPois.clear();
		for (int i = 0; i < routePlan.getDestinationNum(); i++) {
			if (i == 0) {
				setStartPoi(Poi.valueOf(routePlan.getDestination(i)));
			} else if (i == routePlan.getDestinationNum() - 1) {
				setEndPoi(Poi.valueOf(routePlan.getDestination(i)));
			} else {
				viaPois.add(Poi.valueOf(routePlan.getDestination(i)));
			}
		}
	}

	public void setWalkMode(boolean walk) {
		// Driving sets transportation type 0 and reapplies the stored highway and toll options.
		// Walking sets type 1 and leaves the preference untouched.
		if (!walk) {
			routePlan.setTransportationType(0);
			initConfig();
		} else {
			routePlan.setTransportationType(1);
		}
	}

	public void setRestrictionMode() {
		// 获取数据库中的常用车辆
		List<UserCarBean> allList = UserCarProviderUtil
				.getDataBySelection(GlobalUtil.getContext(), "commoncar='1'"); //$NON-NLS-1$
		// Any non-null result of the commoncar='1' query turns on all three restriction checks,
		// and the first car in it supplies the vehicle details.
		if (allList != null) {
			// 启用车辆限行
			routePlan.enablePhysicalRestriction(true);
			routePlan.enableRegulationCondition(true);
			routePlan.enableTimeCondition(true);
		} else {
			// 禁止车辆限行
			routePlan.enablePhysicalRestriction(false);
			routePlan.enableRegulationCondition(false);
			routePlan.enableTimeCondition(false);
		}
		if (allList != null) {
			UserCarBean bean = allList.get(0);
			VehicleInfo vehicleInfo = new VehicleInfo();
			String type = bean.getCarDynamicType();
			// The energy type follows the car's label: oil 1, hybrid 2, electric 4. Any other
			// label leaves the VehicleInfo default.
			if (OIL.equals(type)) {
				vehicleInfo.energyType = 1;
			} else if (ELECTRIC.equals(type)) {
				vehicleInfo.energyType = 4;
			} else if (OIL_ELECTRIC.equals(type)) {
				vehicleInfo.energyType = 2;
			}
			// Only the plate number comes from the car; the other vehicle fields are fixed values.
			vehicleInfo.plateNumber = bean.getCarPlateNum();
			vehicleInfo.purpose = 0;
			vehicleInfo.seatNum = 7;
			vehicleInfo.plateColor = 1;
			vehicleInfo.emissionStandard = 0x10;
			vehicleInfo.hasPassport = true;
			vehicleInfo.isTemporaryPlate = false;
			routePlan.setVehicleInfo(vehicleInfo);
		}
	}

	/**
	 * 是否是回家、去公司、TMC路线
	 * 
	 * @return boolean
	 */
	public boolean isHomeOrCompanyOrTmcRoute() {
		return isHomeOrCompanyTmcRoute;
	}

	/**
	 * 设置是回家、去公司、TMC路线
	 * 
	 * @param isHomeOrCompanyOrTmcRoute
	 */
	public void setHomeOrCompanyOrTmcRoute(boolean isHomeOrCompanyOrTmcRoute) {
		this.isHomeOrCompanyTmcRoute = isHomeOrCompanyOrTmcRoute;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RoutePoisInfo{");
		sb.append("routePlan=").append(routePlan);
		sb.append(", startPoi=").append(startPoi);
		sb.append(", endPoi=").append(endPoi);
		sb.append(", viaPois=").append(viaPois);
		sb.append(", autoNaviMode=").append(autoNaviMode);
		sb.append(", isHomeOrCompanyTmcRoute=").append(isHomeOrCompanyTmcRoute);
		// These option entries are worked out from the preference value at call time.
		sb.append(", oidCongestion=").append(avoidCongestion());
		sb.append(", oidHighway=").append(avoidHighway());
		sb.append(", oidSailing=").append(avoidSailing());
		sb.append(", oidToll=").append(avoidToll());
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 是否避开拥堵 {@link #avoidCongestion(boolean)}
	 * 
	 * @return boolean
	 */
	public boolean avoidCongestion() {
		// Compares the whole preference rather than one bit, matching how avoidCongestion(boolean)
		// stores it.
		return routePlan.getRoutePreference() == 16777216;
	}

	/**
	 * 是否避开高速 {@link #avoidHighway(boolean)}
	 * 
	 * @return boolean
	 */
	public boolean avoidHighway() {
		return isAvoidFlag(2048);
	}

	/**
	 * 是否避开轮渡 {@link #avoidSailing(boolean)}
	 * 
	 * @return boolean
	 */
	public boolean avoidSailing() {
		return isAvoidFlag(512);
	}

	/**
	 * 是否避收费路段 {@link #avoidToll(boolean)}
	 * 
	 * @return boolean
	 */
	public boolean avoidToll() {
		return isAvoidFlag(256);
	}

	/**
	 * 是否启用该标志偏好
	 * 
	 * @param flag
	 *            偏好标志位
	 * @return boolean
	 */
	public boolean isAvoidFlag(int flag) {
		// True only when every bit of flag is set. For a single-bit flag such as 256, this is
		// whether that bit is on.
		return (routePlan.getRoutePreference() & flag) == flag;
	}

	/**
	 * 是否只是普通路线<br/>
	 * 
	 * @return normalRoute
	 */
	public boolean isNormalRoute() {
		return normalRoute;
	}

	/**
	 * 设置是否只是普通路线<br/>
	 * 
	 * @param normalRoute
	 *            要设置的 normalRoute
	 */
	public void setNormalRoute(boolean normalRoute) {
		this.normalRoute = normalRoute;
	}
}
