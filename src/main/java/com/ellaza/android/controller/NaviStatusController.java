/*
 * Central controller for navigation state. The constructor subscribes listeners to the camera,
 * touch, lock-mode, engine, route and scene sources, and those listeners turn events into
 * NaviStatus flag changes; every setActive call in this class sits inside a NaviStatus.commit
 * runnable. naviStatusRefresh reads which flags report isChange() and drives pages, overlays, map
 * lock, simulation, the foreground service, statistics and voice settings from them. Public entry
 * points start, continue, switch and exit navigation (real, AR, simulated, walk, group), and
 * exitOrFinish picks the follow-up page from an ExitNaviConfig. Tracking is dropped when the user
 * touches or moves the map (vigilance) and restored by recoverLockMode. The single instance is
 * reached through InstanceHolder.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.Nullable;

import com.ellaza.android.AppExitHandler;
import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.intermediate.aspect.ControllerAnnotation;
import com.ellaza.android.intermediate.map.AnnotationMapLayerBase;
import com.ellaza.android.intermediate.map.MapCameraChangeSource;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.SmallMapLayerBase;
import com.ellaza.android.intermediate.map.TouchEventInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.AppStateManager;
import com.ellaza.android.manager.HighWayGuideManager;
import com.ellaza.android.manager.LastAccountManager;
import com.ellaza.android.manager.LockMapMode;
import com.ellaza.android.manager.MapLockManager;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.manager.NaviEventInfo;
import com.ellaza.android.manager.NaviLifecycleManager;
import com.ellaza.android.manager.NaviRouteEventInfo;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviStatistics;
import com.ellaza.android.manager.ParkingSearch;
import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.RouteTipManager;
import com.ellaza.android.manager.YawStateManager;
import com.ellaza.android.manager.announce.TrafficAnnounceManager;
import com.ellaza.android.manager.exit.NaviExitRecorder;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.overlay.DirectionManager;
import com.ellaza.android.manager.overlay.GroupUserOverlayManager;
import com.ellaza.android.manager.overlay.MessageOverlayManager;
import com.ellaza.android.manager.overlay.NaviRouteOverlayManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.manager.overlay.TrackOverlayManager;
import com.ellaza.android.manager.overlay.route.RouteLineOverlay;
import com.ellaza.android.manager.overlay.route.RouteLineOverlayImpl;
import com.ellaza.android.manager.record.GpsLogTracker;
import com.ellaza.android.manager.record.NaviTrackRecorder;
import com.ellaza.android.manager.record.NavigationRecorder;
import com.ellaza.android.manager.ttsAudio.TTSAudioHelper;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.scene.PageSceneHelper;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneChangedListener;
import com.ellaza.android.mapbarmap.core.scene.SceneManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;
import com.ellaza.android.mapbarmap.util.reducer.LastFrequencyReducer;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.service.ForgroundService;
import com.ellaza.android.settings.NaviSettings;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.settings.VoiceSettings;
import com.ellaza.android.util.IntegralUtil;
import com.ellaza.android.util.NaviTimeAnalysis;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.NaviSession;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

/**
 * 导航状态的主控类。
 */
@ControllerAnnotation
public class NaviStatusController {
	private final Listener.GenericListener<NaviEventInfo> naviEventListener =
			new NaviEventListener();
	private final NaviRouteListener naviRouteListener = new NaviRouteListener();
	private final BackStackManager backStackManager = BackStackManager.getInstance();

	private final MessageOverlayManager overlayManager = MessageOverlayManager
			.getInstance();
	private final DirectionManager naviOverlayManager = DirectionManager.getInstance();

	private final MapChangeListener mapChangeListener = new MapChangeListener();
	private final MapEventListener mapEventListener = new MapEventListener();
	private final LocationListener2 locationListener = new LocationListener2();
	private final MapStartListener mapStartListener = new MapStartListener();
	private final FrameController frameController = FrameController.InstanceHolder.instance;

	private final MapCameraController mapController = MapCameraController.getInstance();
	private Listener.SimpleListener<LockMapMode> lockModeListener = new LockModeListener();
	private NavigationRecorder navigationRecorder = NavigationRecorder
			.getInstance();
	private GpsLogTracker gpsLogTracker = GpsLogTracker.getInstance();
	private MapLockManager mapLockManager =
			MapLockManager.getInstance();

	/**
	 * Engine manager that feeds the event and progress listeners, starts and ends simulation and
	 * the GPS debugger, and holds the NaviSession whose route addRecentLink reads.
	 */
	NaviEngineManager simulationManager = NaviEngineManager.getInstance();
	/** The runnables and closures hold this controller's steps through it. */
	private final com.ellaza.android.controller.NaviSettings steps = new com.ellaza.android.controller.NaviSettings(this);
	/**
	 * -1 means "not read yet": getSimulationSpeed loads the persisted value on first use, and
	 * setSimulationSpeed overwrites both this cache and the setting.
	 */
	private float simulationSpeed = -1;
	private RouteOverlayManager routeOverlayManager = RouteOverlayManager.getInstance();

	private NaviRouteManager naviRouteManager = NaviRouteManager.getInstance();
	private NaviRouteOverlayManager pathOverlayManager = NaviRouteOverlayManager.getInstance();
	private TrackOverlayManager trackOverlayManager = TrackOverlayManager
			.getInstance();
	private RouteLineOverlay walkRouteManager = RouteLineOverlayImpl
			.getInstance();
	private WeakFilterSuccinctListeners statusListeners =
			new WeakFilterSuccinctListeners();
	/**
	 * Time of the last user map interaction. recoverLockMode waits at least 10 000 ms after it,
	 * and it starts at construction time, so the first wait is measured from controller creation.
	 */
	private long lastUpdateTime = System.currentTimeMillis();
	/**
	 * Coordinates copied at the last user map interaction, either the car position or a fallback
	 * point; the 30-unit travel check in recoverLockMode measures from here.
	 */
	private Point lastLocation = new Point();
	/**
	 * Latest car position taken from engine progress; it stays (0,0) until the first progress
	 * event.
	 */
	private Point currentLocation = new Point();
	/**
	 * Set through backToTrack; while it is false, recoverLockMode never restores tracking.
	 */
	private boolean autoLockEnabled = true;
	/**
	 * Set by setArCorrectMode, and also set to true by createNaviPage when it builds the AR page.
	 */
	private boolean arNaviEnabled = false;

	private Listener.SuccinctListener succinctListener;

	/**
	 * 低频。
	 */
	private LastFrequencyReducer frequencyReducer = new LastFrequencyReducer(10 * 1000) {
		@Override
		protected void lowFrequency() {
			// The reducer is built with a 10 000 ms interval and calls this back. vigilance feeds
			// it through highFrequency only in walk mode, so in walk mode recovery is checked from
			// here as well as from each location update.
			recoverLockMode();
		}
	};
	/**
	 * Set when NAVI_BEGIN arrives during real navigation. sendNaviScreenOrientation clears it once
	 * the speed exceeds 10 km/h, so at most one orientation event is queued per such begin.
	 */
	private boolean realNaviBegun = false;
	/**
	 * Last engine progress event, null until the first one arrives; while it is null, vigilance
	 * falls back to another position.
	 */
	private NaviDataChangeEventInfo locationInfo;

	/**
	 * Private, so the only instance is the one InstanceHolder builds. It registers each listener
	 * field with its source singleton, then binds the scene proxies with the shared steps object.
	 */
	private NaviStatusController() {
		mapController.addMoveListener(mapStartListener);
		mapController.addZoomListener(mapChangeListener);
		mapController.addTouchListener(mapEventListener);
		simulationManager.addNaviEventListener(naviEventListener);
		simulationManager.addProgressListener(locationListener);
		mapLockManager.addLockModeListener(lockModeListener);
		naviRouteManager.addRouteListener(naviRouteListener);
		new ScenesProxy(steps, new PhoneSceneProxy(steps)).bind();

		// A switch to the OBU scene ends navigation by force, but only a walking real navigation.
		// Driving, AR-only or simulated runs are left running.
		SceneController.InstanceHolder.instance.addSceneChangedListener(new SceneChangedListener() {
			@Override
			public void onSceneChanged(Scene previousScene, Scene currentScene) {
				// 如果当前场景为OBU场景
				if (currentScene != null && currentScene == Scene.OBU) {
					if (Log.isLoggable(LogTag.SCENE, 3)) {
						Log.i(LogTag.SCENE, "监听到场景切换");
					}
					// All three flags must be active together: NAVIGATING, REAL_NAVI and
					// NAVI_WALK.
					if (NaviStatus.NAVIGATING.isActive() && NaviStatus.REAL_NAVI.isActive()
							&& NaviStatus.NAVI_WALK.isActive()) {
						InstanceHolder.instance.exitNaviWithConfig(
								ExitNaviConfig.getForceExitConfigInstance(true));
						BackStackManager.getInstance().logPageHistory("onSceneChanged 回调中执行");
						if (Log.isLoggable(LogTag.SCENE, 3)) {
							Log.i(LogTag.SCENE,
								"NAVIGATING REAL_NAVI NAVI_WALK is active;现在退出导航状态");
						}
					}
				}
			}
		}, "com.ellaza.android.controller.NaviStatusController");
	}

	/**
	 * Before a saved plan is loaded: a saved route (NaviStatePreferences.loadTRI) brings back the walk
	 * mode saved with it (NaviStatePreferences.saveWalkMode), so walk is switched on only if it was saved.
	 */
	public void setTRI(boolean routeSaved) {
		// With routeSaved false, the current walk mode is left as it is. With true, it becomes the
		// stored "walk_mode" boolean, or false when none was stored, and the change goes through
		// the committed setWalkMode.
		if (routeSaved) {
			setWalkMode(GlobalUtil.getContext().getSharedPreferences("navi_state", Context.MODE_PRIVATE).getBoolean("walk_mode", false));
		}
	}

	public void setWalkMode(boolean walkMode) {
		// SetNaviWalkActive runs inside the commit with the requested value; naviStatusRefresh
		// reacts to a NAVI_WALK change by switching the route display, the PHONE scene and the
		// route type.
		NaviStatus.commit(() -> {
			new SetNaviWalkActive(steps, walkMode).run();
			if (Log.isLoggable(LogTag.ROUTE, 3)) {
				Log.i(LogTag.ROUTE, "setWalkMode commit:" + walkMode);
			}
		});
	}

	/**
	 * The car is on this segment of the route it drives: its link (the route's navi info id) is a
	 * recent one, around which the road conditions are asked.
	 */
	private void addRecentLink(int segment) {
		// segment indexes the route's navi info id array and must lie within it; the element is
		// converted with String.valueOf. NAVI_BEGIN adds index 0, and every progress event adds
		// its current segment index.
		TrafficAnnounceManager.InstanceHolder.instance.addRecentLink(
				String.valueOf(simulationManager.getNaviSession().getRoute().getNaviInfoIds()[segment]));
	}

	private class LocationListener2 implements Listener.GenericListener<NaviDataChangeEventInfo> {
		@Override
		public void onEvent(NaviDataChangeEventInfo eventInfo) {
			handleLocationChanged(eventInfo);
		}

		/**
		 * Runs for each engine progress event. It stores the position, retries tracking recovery,
		 * keeps the event for vigilance, records the current link, and checks speed for the
		 * orientation event while realNaviBegun is set.
		 */
		public void handleLocationChanged(NaviDataChangeEventInfo eventInfo) {
			currentLocation = eventInfo.getCarPos();
			// Runs after currentLocation is replaced, so the distance check in recoverLockMode
			// uses the new position.
			recoverLockMode();
			if (Log.isLoggable(LogTag.YAW, 3)) {
				Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + "当前车速---》" + eventInfo.getSpeedKmh());
			}
			if (Log.isLoggable(LogTag.YAW, 3)) {
				Log.i(LogTag.YAW, " -->> , this = " + this + ",  = " + "路线朝向---》" + eventInfo.getHeading());
			}
			locationInfo = eventInfo;
			addRecentLink(eventInfo.getCurrentSegmentIndex());
			if (realNaviBegun) {
				sendNaviScreenOrientation();
			}
		}
	}

	private class MapStartListener implements Listener.GenericListener<SmallMapLayerBase> {
		@Override
		public void onEvent(SmallMapLayerBase baseEventInfo) {
			handleMapStart(baseEventInfo);
		}

		public void handleMapStart(SmallMapLayerBase event) {
			switch (event.getEvent()) {
				case START:
					// Camera moves tagged FOLLOWING or FOLLOWING_START are skipped, so only other
					// move starts drop tracking through vigilance.
					if (!event.hasSource(MapCameraChangeSource.FOLLOWING_START) && !event
							.hasSource(MapCameraChangeSource
									.FOLLOWING)) {
						// 地图移动开始监听
						vigilance();
					}
					break;
				default:
					break;
			}
		}
	}

	private class MapEventListener implements Listener.GenericListener<TouchEventInfo> {
		@Override
		public void onEvent(TouchEventInfo event) {
			handleMapEvent(event);
		}

		public void handleMapEvent(TouchEventInfo touchEvent) {
			switch (touchEvent.getEvent()) {
				// A touch-down alone drops tracking, before any movement happens.
				case DOWN:
					vigilance();
					break;
				default:
					break;
			}
		}
	}

	private class LockModeListener implements Listener.SimpleListener<LockMapMode> {
		@Override
		public void onEvent(LockMapMode event) {
			handleLockModeChange(event);
		}

		public void handleLockModeChange(final LockMapMode lockMode) {
			// Only a switch to UNLOCK is handled here; it sets UNTRACK_NAVI, and the commit is
			// skipped when that flag is already active. All other modes are ignored.
			if (lockMode == LockMapMode.UNLOCK) {
				if (!NaviStatus.UNTRACK_NAVI.isActive()) {
					NaviStatus.commit(new Runnable() {
						@Override
						public void run() {
							NaviStatus.UNTRACK_NAVI.setActive(true);
							if (Log.isLoggable(LogTag.DATA, 2)) {
								Log.ds(LogTag.DATA, " lockMode-->> ");
							}
						}
					});
				}
			}
		}
	}

	private class NaviEventListener implements Listener.GenericListener<NaviEventInfo> {
		@Override
		public void onEvent(NaviEventInfo event) {
			handleNaviEvent(event);
		}

		public void handleNaviEvent(NaviEventInfo naviEvent) {
			switch (naviEvent.getEvent()) {
				// The simulated end and the real end both pass finish=true, which exitOrFinishSafe
				// counts as a natural end; it passes !finish, that is false, to
				// getExitWithDefaultConfig.
				case SIM_NAVI_END:
					exitOrFinishSafe(true);// 模拟导航结束
					break;
				case NAVI_BEGIN:
					// realNaviBegun is armed only for real navigation, never for simulation.
					if (NaviStatus.REAL_NAVI.isActive()) {
						realNaviBegun = true;
					}
					LastAccountManager.getInstance().onNaviBegin();
					ControllerHelper.DataHolder.instance.onNaviBegin();
					TrafficAnnounceManager.InstanceHolder.instance.startLinkEventPolling();
					TrafficAnnounceManager.InstanceHolder.instance.startFrontEventPolling();
					// Seeds the recent links with segment 0, so road-condition polling has a link
					// before the first progress event supplies one.
					addRecentLink(0);
					TrafficAnnounceManager.InstanceHolder.instance.startRoadConditionPolling();
					break;
				case NAVI_END:
					// Polling is stopped before exitOrFinishSafe ends the navigation, and the road
					// line is hidden after it.
					LastAccountManager.getInstance().onNaviEnd();
					TrafficAnnounceManager.InstanceHolder.instance.stopLinkEventPolling();
					TrafficAnnounceManager.InstanceHolder.instance.stopFrontEventPolling();
					TrafficAnnounceManager.InstanceHolder.instance.stopRoadConditionPolling();
					exitOrFinishSafe(true);// 真实导航结束
					RoadLineManager.getInstance().hide();
					break;
				case ROUTE_TAKE:
					LastAccountManager.getInstance().onRouteTake();
					EventManager.getInstance().sendToCycle(R.id.event_navi_take_route);
					break;
				case ROUTE_REMOVED:
					LastAccountManager.getInstance().onRouteRemoved();
					break;
				case ARRIVED_WAY_POINT:
					if (Log.isLoggable(LogTag.NAVI, 2)) {
						Log.d(LogTag.NAVI, " -->> 经过了途径点：RealNavi = " + NaviStatus.REAL_NAVI.isActive());
					}
					// Only real navigation shrinks the saved plan: the first pending via point is
					// removed and the plan is saved, so a plan restored later no longer contains
					// the passed point.
					if (NaviStatus.REAL_NAVI.isActive()) {
						naviRouteManager.getRouteInfo().getViaPois().remove(0);
						naviRouteManager.getRouteInfo().getRoutePlan();
						naviRouteManager.getRouteInfo().saveRoutePlanInfo();
					}
					break;
				case NEED_REROUTE:
					ControllerHelper.DataHolder.instance.onNeedReroute();
					LastAccountManager.getInstance().onNeedReroute();
					break;
				case NAVI_TTS_BEGIN:
					if (Log.isLoggable(LogTag.TTS_AUDIO, 3)) {
						Log.i(LogTag.TTS_AUDIO, "Controller 播报开始");
					}
					TTSAudioHelper.TTS_AUDIO_HELPER.ttsBegin();
					break;
				case NAVI_TTS_END:
					if (Log.isLoggable(LogTag.TTS_AUDIO, 3)) {
						Log.i(LogTag.TTS_AUDIO, "Controller 播报结束");
					}
					TTSAudioHelper.TTS_AUDIO_HELPER.ttsEnd();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 路线监听器。
	 */
	private class NaviRouteListener implements Listener.GenericListener<NaviRouteEventInfo> {
		@Override
		public void onEvent(NaviRouteEventInfo eventInfo) {
			handleRouteEvent(eventInfo);
		}

		public void handleRouteEvent(NaviRouteEventInfo routeEvent) {
			// config may be null. The log line handles that case, and COMPLETE and RE_COMPLETE
			// pass it on to newRoute, which accepts null.
			NaviConfig config = routeEvent.getNaviConfig();
			String info = null;
			if (Log.isLoggable(LogTag.ROUTE, 3)) {
				info = config == null ? "NaviRouteListener null" :
						"NaviRouteListener targetPage:" + config.getTargetPage().getClass()
								.getSimpleName()
								+ "; useMineConfig:" + config.useMineConfig();
				Log.i(LogTag.ROUTE, info);
			}
			switch (routeEvent.getEvent()) {
				case COMPLETE:
					if (Log.isLoggable(LogTag.ROUTE, 3)) {
						Log.i(LogTag.ROUTE, "-------------NaviStatusController 监听到算路完成");
					}
					// On a first route result, applyRoute runs only while NAVIGATING is active; on
					// a reroute result it runs only during real navigation.
					if (NaviStatus.NAVIGATING.isActive()) {
						naviRouteManager.applyRoute();
					}
					newRoute(false, config);
					break;
				case RE_COMPLETE:
					if (NaviStatus.REAL_NAVI.isActive()) {
						naviRouteManager.applyRoute();
					}
					// reRoute=true makes newRoute skip every page change and only save and redraw.
					newRoute(true, config);
					EventManager.getInstance().sendToCycle(R.id.event_navi_reroute_success);
					break;
				case FAIL:
					// A failed route in group navigation goes straight to GroupEndPage; in every
					// other mode FAIL does nothing here.
					if (NaviStatus.GROUP_NAVI.isActive()) {
						// 群组导航算路失败，直接进入导航完成页
						if (Log.isLoggable(LogTag.GROUP_NAVI, 3)) {
							Log.i(LogTag.GROUP_NAVI, "进入群组导航算路失败, 直接进入导航完成页...");
						}
						PageManager.go(new GroupEndPage());
						return;
					}
					break;
				default:
					break;
			}
		}
	}

	private class MapChangeListener implements Listener.GenericListener<AnnotationMapLayerBase> {
		@Override
		public void onEvent(AnnotationMapLayerBase eventInfo) {
			handleMapChange(eventInfo);
		}

		public void handleMapChange(final AnnotationMapLayerBase mapChange) {
			// Changes tagged FOLLOWING or FOLLOWING_START are ignored, so only other zoom-listener
			// changes get saved.
			if (mapChange.hasSource(MapCameraChangeSource.FOLLOWING)
					|| mapChange.hasSource(MapCameraChangeSource.FOLLOWING_START)) {
				return;
			}
			switch (mapChange.getEvent()) {
				// At END the map state is saved for the page currently shown: the navi map state
				// on the navigation pages while NAVIGATING, and the electron-eye map state on
				// ElectronEyeCenterPage while ELECTRONING.
				case END:
					if (NaviStatus.NAVIGATING.isActive()) {
						if (isOnNaviPage()) {
							SettingsHelper.saveNaviMapState(mapController.getMapState());
						}
					}
					if (NaviStatus.ELECTRONING.isActive()) {
						if (getIsOnElectronEyePage()) {
							SettingsHelper.saveElectronEyeMapState(mapController.getMapState());
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 地图被操作时，记录时间与位置，并退出跟踪状态。
	 */
	public void vigilance() {
		// Tracking is touched only when a navigation or electron-eye page is current; the
		// walk-mode reducer call at the end runs on any page.
		boolean isOnElectronEyePage = getIsOnElectronEyePage();
		if (isOnNaviPage() || isOnElectronEyePage) {
			lastUpdateTime = System.currentTimeMillis();
			// With no progress event yet there is no car position. The electron-eye page then uses
			// its located point, and other pages use destination index 0 of the current route
			// plan.
			if (locationInfo == null) {
				Point point = null;
				if (isOnElectronEyePage) {
					point = FrameController.InstanceHolder.instance.getLocation().getPoint();
				} else {
					point = naviRouteManager.getCurrentRoute().getRoutePlan().getDestination(0).pos;
				}
				// Only the coordinates are copied, not the Point reference, so lastLocation keeps
				// the position of this interaction.
				lastLocation.set(point.x, point.y);
			} else {
				lastLocation.set(locationInfo.getCarPos().x, locationInfo.getCarPos().y);
			}
			// Navigation tracking and electron-eye tracking are dropped by separate commits; the
			// electron-eye side goes through SwitchElectronEyeTracking.
			if (NaviStatus.TRACK_NAVI.isActive()) {
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						NaviStatus.TRACK_NAVI.setActive(false);
						NaviStatus.UNTRACK_NAVI.setActive(true);
						if (Log.isLoggable(LogTag.DATA, 2)) {
							Log.ds(LogTag.DATA, "vigilance-->>map_move");
						}
					}
				});
			}
			if (NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						new SwitchElectronEyeTracking(steps).run();
						if (Log.isLoggable(LogTag.DATA, 2)) {
							Log.ds(LogTag.DATA, "vigilance-->>map_move");
						}
					}
				});
			}
		}
		if (NaviStatus.NAVI_WALK.isActive()) {
			// 开启低频回调
			frequencyReducer.highFrequency();
		}
	}

	public void registStatusChangeListener(NaviStatusFilterListener listener) {
		statusListeners.add(listener);
	}

	/**
	 * 是否允许更新，非跟踪状态，一段时间内用户未手动点击任何控件，开始更新底图显示，
	 * 到达屏幕中心。
	 */
	public void recoverLockMode() {
		// Example: driving on NaviCenterPage with tracking off, camera changes allowed and auto
		// lock on, the user panned 12 s ago and the car has moved 45 units since. timedoutRecover
		// holds (12 000 ≥ 10 000) and movedRecover holds (45 ≥ 30), so tracking is restored. With
		// only 20 units moved it keeps waiting. In walk mode the distance is ignored and 10 s
		// alone is enough.
		boolean isNaviOrElectronEyePage = (isOnNaviPage() && !NaviStatus.TRACK_NAVI.isActive()) ||
				(getIsOnElectronEyePage() && !NaviStatus.TRACK_ELECTRON_EYE.isActive());
		boolean shouldRecover = isNaviOrElectronEyePage
				&& mapController.isAllowCameraChange()
				&& autoLockEnabled;
		if (shouldRecover) {
			boolean timedoutRecover = System.currentTimeMillis()
					- lastUpdateTime >= 10 * 1000;
			boolean movedRecover = !NaviStatus.NAVI_WALK.isActive()
					&& GISUtils.calculateDistance(lastLocation, currentLocation) >= 30
					&& timedoutRecover;
			boolean timeoutWalkRecover = NaviStatus.NAVI_WALK
					.isActive() && timedoutRecover;
			if (timeoutWalkRecover || movedRecover) {
				// The annotation panel is hidden first. RestoreTrackStatus then runs in the same
				// commit that clears UNTRACK_NAVI, and the saved navi map config is reapplied
				// after the commit.
				AnnotationPanelController.InstanceHolder.instance.hideAnnotationPanel();
				NaviStatus.commit(new Runnable() {
					@Override
					public void run() {
						new RestoreTrackStatus(steps).run();
						NaviStatus.UNTRACK_NAVI.setActive(false);
						if (Log.isLoggable(LogTag.DATA, 2)) {
							Log.ds(LogTag.DATA, "recoverLockMode-->>站点");
						}
					}
				});
				//恢复到之前的地图状态
				routeOverlayManager.applyMapConfig(SettingsHelper.getNaviMapConfig());
			}
		}

	}

	/**
	 * 判断当前是否能被移动的操作。
	 *
	 * @return boolean 地图是否可以从跟踪状态(或当前)转到非跟踪状态
	 */
	public boolean isNaviTrackable() {
		// Reads the UNTRACK flags, while isTracking reads the TRACK flags; on any page other than
		// the navigation and electron-eye pages, both return false.
		return (isOnNaviPage() && !NaviStatus.UNTRACK_NAVI.isActive())
				|| (getIsOnElectronEyePage() && !NaviStatus.UNTRACK_ELECTRON_EYE.isActive());
	}

	/**
	 * 控制是否自动回到跟踪状态。
	 *
	 * @param backToTrack 是否允许自动回到跟踪状态
	 */
	public void backToTrack(boolean backToTrack) {
		// Only recoverLockMode reads this, so it has no effect on the current tracking state.
		autoLockEnabled = backToTrack;
	}

	/**
	 * 是否开启ar纠偏。
	 *
	 * @param mode 当前是否为ar导航页面
	 */
	public void setArCorrectMode(boolean mode) {
		arNaviEnabled = mode;
	}

	public boolean isArNaviEnabled() {
		return arNaviEnabled;
	}

	/**
	 * 实地导航/模拟导航的算路。
	 */
	public void newRoute(boolean reRoute, @Nullable NaviConfig naviConfig) {
		// With reRoute false, a fresh route result chooses the next page. With reRoute true, only
		// the shared tail at the end runs: plan save, walk route display and overlay clearing.
		if (!reRoute) {
			// 如果使用我的页面和我的自定义操作，则使用自定义
			if (naviConfig != null && naviConfig.useMineConfig()) {
				if (Log.isLoggable(LogTag.ROUTE, 3)) {
					Log.i(LogTag.ROUTE, "跳转到指定页面" + naviConfig.getTargetPage().getClass().getSimpleName());
				}
				if (!NaviStatus.NAVI_RELATED.isActive()) {
					NaviStatus.commit(new ActivateNaviRelatedFirst(steps));
				}
				AConfig.Operation operation = naviConfig.getOperation();
				// 自定义操作返回 false，就自动跳到下一页
				if (operation == null || !operation.handleOperation()) {
					if (Log.isLoggable(LogTag.ROUTE, 3)) {
						Log.i(LogTag.ROUTE, "operation.handleOperation 没有阻断流程的自定义操作");
					}
					PageManager.go(naviConfig.getTargetPage());
				}
			} else { // 1、使用默认情况（智能判断 target 页面）
				if (Log.isLoggable(LogTag.ROUTE, 3)) {
					Log.i(LogTag.ROUTE, "1、使用默认情况（智能判断 target 页面）");
				}
				// On the default path, tips are hidden, the new-route event is sent and yaw state
				// is cleared before the page is chosen from the current flags.
				RouteTipManager.getInstance().setShowing(false);
				EventManager.getInstance().sendToCycle(R.id.event_navi_new_route);
				YawStateManager.getInstance().setYawing(false);

				if (NaviStatus.NAVIGATING.isActive()) {
					if (Log.isLoggable(LogTag.ROUTE, 3)) {
						Log.i(LogTag.ROUTE, "导航中");
					}
					// While navigating, the HUD page is left alone. Any other page is replaced
					// through GoToNaviPage, and an open navigation page resumes tracking through
					// continueNavi.
					if (!(BackStackManager.getInstance().getCurrent() instanceof HUDCenterPage)) {
						if (!isOnNaviPage()) {
							new GoToNaviPage(steps).run();
						} else {
							continueNavi();
						}
					}
				} else if (NaviStatus.NAVI_RELATED.isActive()) {
					if (Log.isLoggable(LogTag.ROUTE, 3)) {
						Log.i(LogTag.ROUTE, "导航相关");
					}
					// Exact class match, so RouteBrowsePage is not pushed again while it is
					// current.
					if (backStackManager.getCurrent().getClass() != RouteBrowsePage.class) {
						PageManager.go(new RouteBrowsePage());
					}
				} else {
					if (Log.isLoggable(LogTag.ROUTE, 3)) {
						Log.i(LogTag.ROUTE, "非导航中，非导航相关");
					}
					if (!NaviStatus.NAVI_RELATED.isActive()) {
						NaviStatus.commit(new ActivateNaviRelatedSecond(steps));
					}
					// The plan's auto navi mode asks RouteBrowsePage to start navigation.
					RouteBrowsePage browsePage = new RouteBrowsePage();
					// The loaded plan's auto navi mode, which offerSavedRoute sets to 1, is handed
					// to the page before it is shown.
					browsePage.getPageData().setAutoNaviMode(naviRouteManager.getRoutePoisInfo().getAutoNaviMode());
					PageManager.go(browsePage);
				}
				if (!NaviStatus.NAVIGATING.isActive()) {
					// once the route page is up, it shows the selected route's city restrictions
					GlobalUtil.getHandler().post(new Runnable() {
						@Override
						public void run() {
							EventManager.getInstance().sendToCycle(R.id.event_route_restriction);
						}
					});
				}
			}
		}
		// 在重算路或重选路线的时候，保存一下重算后的终点信息
		if (NaviStatus.REAL_NAVI.isActive()) {
			naviRouteManager.getRouteInfo().saveRoutePlanInfo();
		}
		if (NaviStatus.NAVI_WALK.isActive() && NaviStatus.REAL_NAVI.isActive()) {
			routeOverlayManager.showRoute(naviRouteManager.getCurrentRoute());
		}
		pathOverlayManager.clear();
		pathOverlayManager.refresh();
		trackOverlayManager.clear();
		trackOverlayManager.refresh();
		overlayManager.clear();// 重新算路时，需要清楚算路关于 message 消息提醒
	}

	final BasePage createNaviPage() {
		MainContainerPage page;
		// Choosing the AR page also sets arNaviEnabled to true as a side effect; the plain page
		// leaves the field unchanged.
		if (NaviStatus.AR_NAVI.isActive()) {
			arNaviEnabled = true;
			page = new ArNaviCenterPage();
		} else {
			page = new NaviCenterPage();
		}
		return page;
	}

	public LockMapMode getNaviLockMapMode() {
		// Walking and driving keep separate stored lock modes, picked by the current NAVI_WALK
		// flag.
		if (NaviStatus.NAVI_WALK.isActive()) {
			return SettingsHelper.getWalkLockMapMode();
		} else {
			return SettingsHelper.getNaviLockMapMode();
		}
	}

	public void setNaviLockMapMode(LockMapMode naviLockMapMode) {
		// Nothing is stored when the mode equals the current one, and UNLOCK is never stored, so
		// the saved navi or walk mode is never UNLOCK.
		if (this.getNaviLockMapMode() != naviLockMapMode) {
			if (naviLockMapMode != LockMapMode.UNLOCK) {
				if (NaviStatus.NAVI_WALK.isActive()) {
					SettingsHelper.setWalkLockMapMode(naviLockMapMode);
				} else {
					SettingsHelper.setNaviLockMapMode(naviLockMapMode);
				}
			}
		}
	}

	public LockMapMode getElectronEyeLockMapMode() {
		return SettingsHelper.getElectronEyeLockMapMode();
	}

	public void setElectroneyeLockMapMode(LockMapMode naviLockMapMode) {
		// Unlike the navi setter, this one stores UNLOCK as well.
		if (this.getElectronEyeLockMapMode() != naviLockMapMode) {
			SettingsHelper.setElectronEyeLockMapMode(naviLockMapMode);
		}
	}

	public boolean isOnArNaviPage() {
		return backStackManager.getCurrent() != null &&
				backStackManager.getCurrent().getClass() == ArNaviCenterPage.class;
	}

	public boolean isOnNaviPage() {
		BasePage current = backStackManager.getCurrent();
		// Exact class comparison, so subclasses of these pages do not count as navigation pages.
		if (current != null && (current.getClass() == NaviCenterPage.class ||
				current.getClass() == ArNaviCenterPage.class)) {
			return true;
		}
		return false;
	}

	public boolean getIsOnElectronEyePage() {
		BasePage current = backStackManager.getCurrent();
		return current != null && current.getClass() == ElectronEyeCenterPage.class;
	}

	/**
	 * 导航状态刷新。
	 */
	void naviStatusRefresh() {
		// Flagged listeners are notified before the refresh work, the others after it.
		statusListeners.conveyEvent(new FlaggedFilter(steps));
		// Most blocks below act only when their flag reports isChange(). The electron-eye page
		// lock, the voice settings and the road line blocks run on every refresh.
		if (NaviStatus.NAVI_WALK.isChange()
				&& BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage) {
			// Walk mode toggled while browsing routes: old routes are removed and recomputed for
			// the new mode unless a scene switch is under way, and the walk or drive line style is
			// chosen from the flag.
			naviRouteManager.removeRoutes();
			if (!SceneManager.InstanceHolder.SCENE_MANAGER.isSwitchingScene()) {
				RouteNavigator.getInstance().refreshRoute();
			} else {
				if (Log.isLoggable(LogTag.SCENE, 3)) {
					Log.i(LogTag.SCENE, "当前正在切换场景,所以不予算路");
				}
			}
			if (Log.isLoggable(LogTag.ROUTE, 3)) {
				Log.i(LogTag.ROUTE, " -->> , this = " + this + ",  = " + "walk is change NAVI_WALK.isActive()--->"
						+ NaviStatus.NAVI_WALK.isActive());
			}
			if (NaviStatus.NAVI_WALK.isActive()) {
				walkRouteManager.showWalkRoute();
			} else {
				walkRouteManager.showDriveRoute();
			}
		}
		if (NaviStatus.NAVI_WALK.isChange()) {
			naviOverlayManager.setWalkMode(NaviStatus.NAVI_WALK.isActive());
			if (NaviStatus.NAVI_WALK.isActive()) {
				ControllerHelper.DataHolder.instance.setRouteType(2);
			} else {
				// Unqualified NaviSettings here is the imported settings class, because a
				// single-type import shadows the same-package class of that name; this is why the
				// steps field is declared with the fully qualified type.
				ControllerHelper.DataHolder.instance.setRouteType(
						NaviSettings.getRouteType());
			}
			if (NaviStatus.NAVI_WALK.isActive()) {
				// Entering walk mode activates the PHONE scene, and the adapter refuses the commit
				// while a scene switch is in progress. Leaving walk mode deactivates it, and the
				// page orientation is rechecked either way.
				SceneController.InstanceHolder.instance.activateScene(
						Scene.PHONE,
						new SceneActivateDeactivateAdapter(this) {
							@Override
							public boolean shouldCommit() {
								return !SceneManager.InstanceHolder.SCENE_MANAGER.isSwitchingScene();
							}
						}
				);
			} else {
				SceneController.InstanceHolder.instance.deactivateScene(Scene.PHONE);
			}
			PageSceneHelper.verifyCurrentPageOrientation();
		}
		if (NaviStatus.REAL_NAVI.isChange()) {
			//-------------------------- 导航时长统计 ---------------------------
			if (NaviStatus.REAL_NAVI.isActive()) {
				NaviTimeAnalysis.getInstance().begin();
			} else {
				NaviTimeAnalysis.getInstance().end();
			}
		}

		if (NaviStatus.REAL_NAVI.isChange()) {
			// Direction display is on only for walking real navigation. Turning real navigation on
			// saves the plan, and turning it off resets the navi record.
			boolean isShowDirection = NaviStatus.NAVI_WALK.isActive()
					&& NaviStatus.REAL_NAVI.isActive();
			naviOverlayManager.setShowDirection(isShowDirection);
			if (NaviStatus.REAL_NAVI.isActive()) {
				if (Log.isLoggable(LogTag.NAVI, 2)) {
					Log.d(LogTag.NAVI, " -->> routePlan num = " +
							NaviRouteManager.getInstance().getRouteInfo().getRoutePlan()
									.getDestinationNum());
				}
				naviRouteManager.getRouteInfo().saveRoutePlanInfo();
			} else {
				NaviSettings.resetNaviRecord();
			}
		}

		if (Log.isLoggable(LogTag.INTEGRAL, 2)) {
			Log.d(LogTag.INTEGRAL, " -->> NAVIGATING.isChange() = " + NaviStatus.NAVIGATING
					.isChange()
					+ ",NAVIGATING.isActive() = " + NaviStatus.NAVIGATING.isActive()
					+ ",REAL_NAVI.isActive() = " + NaviStatus.REAL_NAVI.isActive());
		}
		// On leaving navigation, unless IntegralUtil reports it skipped, mileage calculation
		// stops. Records are saved only outside group navigation, since isFree is true in group
		// mode, and the enroute sign layer is switched off.
		if (NaviStatus.NAVIGATING.isChange()
				&& !NaviStatus.NAVIGATING.isActive()
				&& !IntegralUtil.isSkipped()) {
			if (Log.isLoggable(LogTag.INTEGRAL, 2)) {
				Log.d(LogTag.INTEGRAL, " -->> 停止了积分计算");
			}
			// 非群组导航状态的时候，进行积分统计
			boolean isFree = NaviStatus.GROUP_NAVI.isActive();
			MileageManager.getInstance().setSaveRecord(!isFree);
			MileageManager.getInstance().stopCalculate();
			MapManager.getInstance().getMapRenderer().enableEnrouteSignLayer(false);
		}
		if (NaviStatus.NAVIGATING.isChange()) {
			// The foreground service follows NAVIGATING: it is started on entry and stopped on
			// exit.
			frameController.refresh();
			startForgroundService(NaviStatus.NAVIGATING.isActive());
		}
		// Entering navigation from another page posts GoToNaviPage rather than running it now. In
		// AR mode the visibility step is posted after it, and the handler queue keeps that order.
		if (NaviStatus.NAVIGATING.isChange()
				&& NaviStatus.NAVIGATING.isActive() && !isOnNaviPage()) {
			GlobalUtil.getHandler().post(new GoToNaviPage(steps));
			// The AR page draws its own view, so the map is hidden under it.
			if (NaviStatus.AR_NAVI.isActive()) {
				GlobalUtil.getHandler().post(new SetMapVisibility(steps, true));
			}
			if (Log.isLoggable(LogTag.ENGINE_NAVI, 3)) {
				Log.is(LogTag.ENGINE_NAVI,
						"findBUG naviStatusRefresh NAVIGATING.isChange() && NAVIGATING.isActive() && !isFrontNavi()------");
			}
		}
		if (NaviStatus.AR_NAVI.isChange()) {
			final boolean isAr = NaviStatus.AR_NAVI.isActive();
			if (Log.isLoggable(LogTag.AR_NAVI, 2)) {
				Log.d(LogTag.AR_NAVI, " -->> , this = " + this + ", isAr = " + isAr);
			}
			// An AR switch during an ongoing navigation (NAVIGATING active and unchanged) reopens
			// the navi page with the new visibility. Otherwise only the visibility step, when
			// leaving AR, and the AR correction flag are posted.
			if (!NaviStatus.NAVIGATING.isChange() && NaviStatus.NAVIGATING.isActive()) {
				GlobalUtil.getHandler().post(new GoToNaviPageAndSetVisibility(steps, isAr));
			} else {
				if (!isAr) {
					GlobalUtil.getHandler().post(new SetMapVisibility(steps, false));
				}
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						setArCorrectMode(isAr);
					}
				});
			}
		}
		// Ending simulation unlocks the map, and ending real navigation locks it.
		if (NaviStatus.SIMULATING.isChange() && !NaviStatus.SIMULATING.isActive()) {
			mapLockManager.setLockMode(LockMapMode.UNLOCK);
		}

		if (NaviStatus.REAL_NAVI.isChange() && !NaviStatus.REAL_NAVI.isActive()) {
			mapLockManager.setLockMode(LockMapMode.LOCK);
		}
		if (NaviStatus.NAVIGATING.isChange()) {
			naviOverlayManager.refresh();
			// The route overlay enters or leaves navi mode with NAVIGATING and shows the current
			// route on entry.
			routeOverlayManager.setNaviMode(NaviStatus.NAVIGATING.isActive());
			if (NaviStatus.NAVIGATING.isActive()) {
				routeOverlayManager.showRoute(naviRouteManager.getCurrentRoute());
			}
		}
		// Leaving the navi-related state releases the route manager and clears the path and track
		// overlays; parking search is exited further down.
		if (NaviStatus.NAVI_RELATED.isChange() && !NaviStatus.NAVI_RELATED.isActive()) {
			naviRouteManager.release();
		}
		// 当退出导航的时候
		if (NaviStatus.NAVI_RELATED.isChange() && !NaviStatus.NAVI_RELATED.isActive()) {
			pathOverlayManager.clear();
			trackOverlayManager.clear();
		}

		// 需要在退出导航并且不处于导航相关的时候清除算路轨迹
		if (NaviStatus.NAVIGATING.isChange()
				|| NaviStatus.NAVI_WALK.isChange()) {
			// The path overlay is cleared on any navigation or walk change, and it is refreshed
			// together with the track overlay only when not navigating.
			pathOverlayManager.clear();
			if (!NaviStatus.NAVIGATING.isActive()) {
				pathOverlayManager.refresh();
				trackOverlayManager.refresh();
			}
		}
		if (NaviStatus.NAVIGATING.isChange()
				&& NaviStatus.NAVIGATING.isActive()) {
			overlayManager.clear();
			//导航中标线显示
			MapManager.getInstance().getMapRenderer().enableEnrouteSignLayer(true);
		}

		if (NaviStatus.UNTRACK_NAVI.isChange()) {
			overlayManager.update();
		}
		if (NaviStatus.NAVIGATING.isChange()) {
			naviRouteManager.setNavigating(NaviStatus.NAVIGATING.isActive());
		}
		// 发起模拟导航
		if (NaviStatus.SIMULATING.isChange()) {
			if (NaviStatus.SIMULATING.isActive()) {
				// Simulation starts at getSimulationSpeed(), which reads the setting on first use.
				simulationManager.startSimulation(getSimulationSpeed());
			} else {
				simulationManager.endSimulation();
			}
		}
		if (NaviStatus.NAVIGATING.isChange()) {
			YawStateManager yawStateManager = YawStateManager.getInstance();
			// On leaving navigation, the track, navigation and GPS recorders stop, the data
			// holder, panel and highway guide are reset, and yaw is cleared if set;
			// RealNaviController is destroyed in the next block.
			if (!NaviStatus.NAVIGATING.isActive()) {
				NaviTrackRecorder.getInstance().stop();
				ControllerHelper.DataHolder.instance.reset();
				NaviPanelController.getInstance().reset();
				navigationRecorder.stop();
				gpsLogTracker.stop();
				HighWayGuideManager.getInstance().clear();
				if (yawStateManager.isYawing()) {
					yawStateManager.setYawing(false);
				}
			}
		}

		// 退出导航
		if (NaviStatus.NAVIGATING.isChange() && !NaviStatus.NAVIGATING.isActive()) {
			RealNaviController.getInstance().destroy();
		}
		if (NaviStatus.TRACK_NAVI.isChange()) {
			TrackController.InstanceHolder.instance.onTrackChanged();
		}
		if (NaviStatus.UNTRACK_NAVI.isChange()) {
			// Tells the annotation panel whether the map is now untracked.
			adjustAnnotationOperation(NaviStatus.UNTRACK_NAVI.isActive());
		}
		if (NaviStatus.TRACK_NAVI.isChange()) {
			// When tracking resumes under a lock mode that is not a world-center lock, the stored
			// navi or walk lock mode is applied; a world-center lock is kept as it is.
			if (NaviStatus.TRACK_NAVI.isActive()) {
				final boolean lock = mapLockManager.getLockMode().isLockWorldCenter();
				if (Log.isLoggable(LogTag.NAVI, 1)) {
					Log.v(LogTag.NAVI, " -->> , lock = " + lock);
				}
				if (!lock) {
					LockMapMode mode = getNaviLockMapMode();
					if (Log.isLoggable(LogTag.NAVI, 1)) {
						Log.v(LogTag.NAVI, " -->> , naviLockMapMode = " + mode);
					}
					mapLockManager.setLockMode(mode);
				}
			}
		}
		if (NaviStatus.TRACK_NAVI.isChange()) {
			TrackButtonController.InstanceHolder.instance.refresh();
		}
		if (NaviStatus.TRACK_NAVI.isChange()) {
			TrackStateController.InstanceHolder.instance.update();
		}
		// Lock refresh and panel refresh react to different electron-eye flags: the lock to
		// UNTRACK_ELECTRON_EYE, the panel to TRACK_ELECTRON_EYE.
		if (NaviStatus.NAVIGATING.isChange()
				|| NaviStatus.ELECTRONING.isChange()
				|| NaviStatus.UNTRACK_ELECTRON_EYE.isChange()
				|| NaviStatus.UNTRACK_NAVI.isChange()) {
			MapLockController.InstanceHolder.instance.refresh();
		}
		if (NaviStatus.NAVIGATING.isChange()
				|| NaviStatus.ELECTRONING.isChange()
				|| NaviStatus.TRACK_ELECTRON_EYE.isChange()
				|| NaviStatus.UNTRACK_NAVI.isChange()) {
			NaviPanelController.getInstance().refresh();
		}
		// The navi and electron GPS-log flags drive the same debugger: each starts it with
		// argument 2 and stops it on deactivation.
		if (NaviStatus.GPS_LOG_NAVI.isChange()) {
			if (NaviStatus.GPS_LOG_NAVI.isActive()) {
				simulationManager.startGpsDebugger(2);
			} else {
				simulationManager.stopGpsDebugger();
			}
		}
		if (NaviStatus.TRACK_ELECTRON_EYE.isChange()
				&& NaviStatus.TRACK_ELECTRON_EYE.isActive()) {
			final boolean lock = mapLockManager.getLockMode().isLockWorldCenter();
			if (!lock) {
				mapLockManager.setLockMode(getElectronEyeLockMapMode());
			}
		}
		// Runs on every refresh outside electron-eye mode. The add page forces LOCK and the look
		// page forces UNLOCK, overriding earlier lock changes in this refresh.
		if (!NaviStatus.ELECTRONING.isActive() && backStackManager.getCurrent() != null) {
			Class<?> pageClass = backStackManager.getCurrent().getClass();
			if (pageClass == ElectronEyeAddPage.class) {
				mapLockManager.setLockMode(LockMapMode.LOCK);
			} else if (pageClass == ElectronEyeLookPage.class) {
				mapLockManager.setLockMode(LockMapMode.UNLOCK);
			}
		}
		if (NaviStatus.GPS_LOG_ELECTRON.isChange()) {
			if (NaviStatus.GPS_LOG_ELECTRON.isActive()) {
				simulationManager.startGpsDebugger(2);
			} else {
				simulationManager.stopGpsDebugger();
			}
		}

		if (NaviStatus.NAVI_RELATED.isChange()
				&& !NaviStatus.NAVI_RELATED.isActive()) {
			ParkingSearch.ParkingSearchHolder.INSTANCE.exitParkingSearch();
		}

		/******************************* 用户设置项 **************************/
		if (NaviStatus.NAVI_RELATED.isActive()) {
			if (NaviStatus.NAVI_WALK.isActive()) {
				if (VoiceSettings.walkNaviVoice.get()) {
					//播报语音的状态更新
					ControllerHelper.DataHolder.instance.enableVoice();
				} else {
					ControllerHelper.DataHolder.instance.disableVoice();
				}
			} else {
				UserSettingController.getInstance()
						.setNaviVoicePlayState(VoiceSettings.naviVoice.get());
			}
		} else if (NaviStatus.ELECTRONING.isActive()) {
			UserSettingController.getInstance().setElectronIconState(true);
		} else {
			UserSettingController.getInstance().setMainVoicePlayState(VoiceSettings.mainVoice.get());
		}

		// The road line is shown while navigating; otherwise the road-line-gone event is sent on
		// every refresh.
		if (NaviStatus.NAVIGATING.isActive()) {
			RoadLineManager.getInstance().show();
		}else{
			EventManager.getInstance().sendToCycle(R.id.event_road_line_gone);
		}

		/*******************************专为群组设置服务***************************/
		if (NaviStatus.GROUP_NAVI.isChange()) {
			// Group users are cleared when group navigation ends, and redrawn on entry only if a
			// current group exists.
			if (!NaviStatus.GROUP_NAVI.isActive()) {
				GroupUserOverlayManager.getInstance().clearUsers();
			} else {
				if (GroupUserController.getInstance().getCurrentGroup() != null) {
					GroupUserOverlayManager.getInstance().refreshUsers();
				}
			}
		}
		/*******************************专为群组设置服务---结束***************************/
		statusListeners.conveyEvent(new NotFlaggedFilter(steps));
	}

	void startForgroundService(boolean active) {
		// The intent is an explicit component intent for ForgroundService, and the same form is
		// used both to start and to stop it.
		Intent naviService = new Intent().setComponent(new ComponentName(GlobalUtil.getContext(),
				ForgroundService.class));
		if (active) {
			GlobalUtil.getContext().startService(naviService);
		} else {
			GlobalUtil.getContext().stopService(naviService);
		}
	}

	final void adjustAnnotationOperation(boolean operation) {
		// Called when UNTRACK_NAVI changes, passing whether the map is now untracked.
		AnnotationPanelController.InstanceHolder.instance.setOperation(operation);
	}

	/**
	 * SetNaviStatuses sets the flags: REAL_NAVI or SIMULATING, AR_NAVI as isAr, and GPS_LOG_NAVI.
	 */
	void start(boolean simulation, boolean isAr) {
		// Does nothing if navigation is already running, so a repeated call neither recommits
		// flags nor sends analytics. TRACK_NAVI is set in the same commit as the start flags.
		boolean startNavi = !NaviStatus.NAVIGATING.isActive();
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			Log.i(LogTag.ROUTE, "是否不在导航中:" + startNavi);
		}
		if (startNavi) {
			NaviStatus.commit(new Runnable() {
				@Override
				public void run() {
					new SetNaviStatuses(steps, simulation, isAr).run();

					if (Log.isLoggable(LogTag.DATA, 2)) {
						Log.ds(LogTag.DATA, "start-->>4");
					}
					NaviStatus.TRACK_NAVI.setActive(true);
				}
			});
			UMengAnalysis.sendEvent("navi", "导航中状态:开");
			// GROUP_NAVI is read after the commit. The analytics runnable is picked from
			// orientation and group mode and run through runDelayed under the group or navi key.
			boolean group = NaviStatus.GROUP_NAVI.isActive();
			Runnable screenEvent = LayoutUtils.isNotPortrait()
					? (group ? new SendGroupLandscapeNaviEvent(steps) : new SendLandscapeNaviEvent(steps))
					: (group ? new SendGroupPortraitNaviEvent(steps) : new SendPortraitNaviEvent(steps));
			UMengAnalysis.runDelayed(group ? "Group_navi" : "navi", screenEvent);
		}
	}

	void sendNaviScreenOrientation() {
		NaviDataChangeEventInfo eventInfo = ControllerHelper.DataHolder.instance
				.getNaviData();
		// Before any navi data exists, nothing happens and realNaviBegun stays set. At or below
		// 10.0 km/h the check repeats on the next progress event; above it the flag is cleared
		// first, so only one orientation event is queued.
		if (eventInfo != null) {
			if (eventInfo.getSpeedKmh() > 10.0f) {
				realNaviBegun = false;
				if (LayoutUtils.isNotPortrait()) {
					if (NaviStatus.GROUP_NAVI.isActive()) {
						UMengAnalysis.runDelayed("Group_navi", new Runnable() {
							@Override
							public void run() {
								UMengAnalysis.sendEvent("Group_navi", "群组导航_屏幕方向:横");
							}
						});
					} else {
						UMengAnalysis.runDelayed("navi", new Runnable() {
							@Override
							public void run() {
								UMengAnalysis.sendEvent("navi", "导航1屏幕方向:横");
							}
						});
					}
				} else {
					if (NaviStatus.GROUP_NAVI.isActive()) {
						UMengAnalysis.runDelayed("Group_navi", new Runnable() {
							@Override
							public void run() {
								UMengAnalysis.sendEvent("Group_navi", "群组导航_屏幕方向:竖");
							}
						});
					} else {
						UMengAnalysis.runDelayed("navi", new Runnable() {
							@Override
							public void run() {
								UMengAnalysis.sendEvent("navi", "导航1屏幕方向:竖");
							}
						});
					}
				}
			}
		}
	}

	public void exitOrFinishSafe(boolean finish) {
		if (Log.isLoggable(LogTag.YAW, 3)) {
			Log.i(LogTag.YAW, "是否是自然结束?%s", finish);
		}
		// Statistics use the travelled distance, or the plan's total distance when travelled is 0
		// or less, and -1 when there is no navi data. Example: travelled 0 with total 1200 counts
		// exit and destination (and finish when finish is true); travelled 320 counts nothing,
		// since 320 < 500.
		NaviDataChangeEventInfo eventInfo = ControllerHelper.DataHolder.instance.getNaviData();
		int distance = -1;
		if (eventInfo != null) {
			distance = eventInfo.getTravelledDistance();
			if (distance <= 0) {
				distance = ControllerHelper.DataHolder.instance.getNaviSummary().getTotalDistance();
			}
		}
		if (distance >= 500) {
			if (finish) {
				NaviStatistics.countNaviFinish();
			}
			NaviStatistics.countNaviExit();
			NaviStatistics.countNaviDestination();
		}
		// The exit always follows, with a config built from !finish, whatever the distance.
		exitNaviWithConfig(ExitNaviConfig.getExitWithDefaultConfig(!finish));
	}

	/**
	 * 退出导航，支持用户自定义操作。
	 *
	 * @param config 退出配置，导航中不能为空。
	 */
	public void exitNaviWithConfig(ExitNaviConfig config) {
		// Outside navigation this is a no-op, even with a null config. While navigating, a null
		// config throws IllegalArgumentException before anything is recorded.
		if (NaviStatus.NAVIGATING.isActive()) {
			if (config == null) {
				throw new IllegalArgumentException("config 不能为空");
			}
			if (Log.isLoggable(LogTag.ENGINE_NAVI, 3)) {
				Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinishSafe------finish:" + config.isForceExit());
			}
			if (Log.isLoggable(LogTag.YAW, 3)) {
				Log.i(LogTag.YAW, "是否是强制结束?%s", config.isForceExit());
			}
			NaviExitRecorder.InstanceHolder.instance.recordExit(config.isForceExit());
			exitOrFinish(config);
		}
	}

	public void exitApp() {
		NaviSettings.resetNaviRecord();
		LoginManager.InstanceHolder.instance.setIsNeedLoadUserDetail(true);
		// Example: 14.2 becomes 13.01 and is stored as 13; 12.7 is stored truncated as 12; 9.5
		// becomes 11.01 and is stored as 11. A NaN level fails the >= test and also becomes 11.01.
		float naviLockMapLevel = MapZoomController.InstanceHolder.instance.getZoomLevel();
		// 保存的比例尺级别限制在 11.01 到 13.01 之间
		if (naviLockMapLevel >= 13.01f) {
			naviLockMapLevel = 13.01f;
		} else if (!(naviLockMapLevel >= 11.01f)) {
			naviLockMapLevel = 11.01f;
		}
		AppExitHandler.InstanceHolder.instance.onExit();
		SettingsHelper.mapLevel.set((int) naviLockMapLevel);
		MapController.clearCache();
		CacheController.getInstance().clear();
		// The foreground service is stopped only if navigation is still active, and the main
		// activity is finished last.
		if (NaviStatus.NAVIGATING.isActive()) {
			startForgroundService(false);
		}
		UMengAnalysis.onKill();
		AppStateManager.InstanceHolder.instance.setState(2);
		GlobalUtil.getMainActivity().finish();
	}

	public void cleanEngineResource() {
		// The session is cleaned up before the native environment.
		NaviSession.getInstance().cleanup();
		NativeEnv.cleanup();
	}

	/**
	 * 退出导航状态，并按配置跳转页面。
	 *
	 * @param config 退出配置
	 */
	private void exitOrFinish(ExitNaviConfig config) {
		if (!NaviStatus.NAVIGATING.isActive()) {
			if (Log.isLoggable(LogTag.ENGINE_NAVI, 3)) {
				Log.is(LogTag.ENGINE_NAVI, "findBUG exitOrFinish   !NAVIGATING.isActive()------");
			}
			return;
		}
		// REAL_NAVI is captured before the commit below turns it off, because the page choice
		// after the commit depends on it.
		final boolean isRealNavi = NaviStatus.REAL_NAVI.isActive();
		// Read before the commit too, which clears the navi data: whether the ending trip has mileage to show.
		final boolean travelled = ControllerHelper.DataHolder.instance.getNaviData() != null
				&& ControllerHelper.DataHolder.instance.getNaviData().getTravelledDistance() > 0;

		NaviStatus.commit(new Runnable() {
			@Override
			public void run() {
				NaviStatus.TRACK_ELECTRON_EYE.setActive(false);
				NaviStatus.UNTRACK_ELECTRON_EYE.setActive(false);
				NaviStatus.AR_NAVI.setActive(false);
				NaviStatus.NAVIGATING.setActive(false);
				// Tracking, simulation and real flags are cleared only when NAVIGATING reports a
				// change. Walk, AR, electron-eye tracking and GPS-log flags are cleared
				// regardless.
				if (NaviStatus.NAVIGATING.isChange()) {
					NaviStatus.TRACK_NAVI.setActive(false);
					NaviStatus.UNTRACK_NAVI.setActive(false);
					NaviStatus.SIMULATING.setActive(false);
					NaviStatus.REAL_NAVI.setActive(false);
				}
				NaviStatus.NAVI_WALK.setActive(false);
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.ds(LogTag.DATA, "exitOrFinish-->>1");
				}
				NaviStatus.GPS_LOG_NAVI.setActive(false);
				NaviStatus.GPS_LOG_ELECTRON.setActive(false);
			}
		});
		UMengAnalysis.sendEvent("navi", "导航中状态:关");
		// useMine hands control to the config's operation, if any, and skips every page change as
		// well as NaviLifecycleManager.onNaviEnd.
		if (config.isUseMine()) {
			AConfig.Operation operation = config.getOperation();
			if (operation != null) {
				operation.handleOperation();
			}
		} else {
			// Simulation returns to RouteBrowsePage. In real navigation a forced exit also goes
			// there. A natural group end unwinds the back stack with backAndSkipTag(18,
			// SKIP_FLAG_INCLUDE_FIRST) and opens GroupEndPage in one transaction. A natural solo
			// end opens IndexPage.
			if (!isRealNavi) {
				PageManager.go(new RouteBrowsePage());
			} else {
				if (NaviStatus.GROUP_NAVI.isActive()) {
					if (config.isForceExit()) {
						PageManager.go(new RouteBrowsePage());
					} else {
						BackStackManager.getInstance().beginTransaction()
							.backAndSkipTag(18, BackStackManager.SKIP_FLAG_INCLUDE_FIRST)
							.go(new GroupEndPage(), BasePage.NO_REQUEST).commit();
					}
				} else {
					if (config.isForceExit()) {
						PageManager.go(new RouteBrowsePage());
					} else {
						// arrived: the navigation page answers its caller (the route page asked with 120000 for the trip's mileage)
						if (travelled && isOnNaviPage()) {
							// The result is set on the navigation page before leaving it, and only
							// when distance was travelled and that page is current.
							backStackManager.getCurrent().setResult(Activity.RESULT_OK, null);
						}
						PageManager.go(new IndexPage());
					}
				}
				NaviLifecycleManager.onNaviEnd();
			}
		}
	}

	/** At start: a navigation that was interrupted (its plan is still saved) is offered again. */
	public void offerSavedRoute() {
		// Returns silently when the save file is absent or loading fails. The dialog is built on
		// the main activity, so one must exist. Continue sets auto navi mode 1 and navigates with
		// a null argument; cancel resets the navi record.
		final com.ellaza.android.manager.bean.RoutePoisInfo pois = naviRouteManager.getRoutePoisInfo();
		if (!com.ellaza.android.manager.bean.RoutePoisInfo.saveFile.exists() || !pois.loadRoutePlanInfo()) {
			return;
		}
		new android.app.AlertDialog.Builder(GlobalUtil.getMainActivity())
				.setMessage("继续上次的导航：" + pois.getEndPoi().getFitName() + "？")
				.setPositiveButton("继续导航", (dialog, which) -> {
					pois.setAutoNaviMode(1);
					RouteNavigator.getInstance().navigateRoute(null);
				})
				.setNegativeButton(R.string.option_item_function_cancel, (dialog, which) -> NaviSettings.resetNaviRecord())
				.show();
	}

	/**
	 * 继续导航，只负责页面，不负责面板的创建。
	 */
	public void continueNavi() {
		// Off the navigation page, a page from createNaviPage is opened. On it, tracking is
		// re-enabled and the saved map config applied only when TRACK_NAVI is off; otherwise
		// nothing happens.
		if (!isOnNaviPage()) {
			PageManager.go(createNaviPage());
			if (Log.isLoggable(LogTag.ENGINE_NAVI, 3)) {
				Log.is(LogTag.ENGINE_NAVI, "continueNavi------ !isFrontNavi() true");
			}
		} else {
			if (Log.isLoggable(LogTag.ENGINE_NAVI, 3)) {
				Log.is(LogTag.ENGINE_NAVI, "continueNavi------  !isFrontNavi() false");
			}
			if (!NaviStatus.TRACK_NAVI.isActive()) {
				NaviStatus.commit(new ActivateTrackNavi(steps));

				//恢复到之前的地图状态
				routeOverlayManager.applyMapConfig(SettingsHelper.getNaviMapConfig());
			}
		}
	}

	/**
	 * 发起实地导航/群组导航。
	 */
	public void startNavi() {
		// onNaviStart is called even when start did nothing because navigation was already
		// running.
		this.start(false, false);
		NaviLifecycleManager.onNaviStart();
	}

	/**
	 * 发起AR导航。
	 */
	public void statARNavi() {
		// Same as startNavi but with AR requested; createNaviPage picks ArNaviCenterPage while
		// AR_NAVI is active.
		this.start(false, true);
		NaviLifecycleManager.onNaviStart();
	}

	public void switchArNaviMode(final boolean enterAr) {
		NaviStatus.commit(new SetArNaviActive(steps, enterAr));
	}

	/**
	 * 带模拟的导航。
	 */
	public void startSimulateNavi() {
		// The analytics key depends on walk mode; this path makes no NaviLifecycleManager start
		// call.
		if (NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("walk_route", "步行_模拟导航");
		} else {
			UMengAnalysis.sendEvent("route", "模拟导航");
		}
		this.start(true, false);
	}

	/**
	 * @return true 可以进入跟踪状态。
	 */
	public boolean isTracking() {
		return (isOnNaviPage() && NaviStatus.TRACK_NAVI.isActive())
				|| (getIsOnElectronEyePage() && NaviStatus.TRACK_ELECTRON_EYE
				.isActive());
	}

	public float getSimulationSpeed() {
		// The first call loads the setting. If the stored speed is itself -1, it is read again on
		// every call.
		if (simulationSpeed == -1) {
			simulationSpeed = SettingsHelper.simulationSpeed.get();
		}
		if (Log.isLoggable(LogTag.NAVI, 3)) {
			Log.i(LogTag.NAVI, " -->> , simulationSpeed = " + simulationSpeed);
		}
		return simulationSpeed;
	}

	public void setSimulationSpeed(float simulationSpeed) {
		// Updates the cache, the persisted setting and the running engine, so later starts use the
		// same speed.
		this.simulationSpeed = simulationSpeed;
		SettingsHelper.simulationSpeed.set(simulationSpeed);
		simulationManager.setSimulationSpeed(simulationSpeed);
	}

	public void pauseSimulation() {
		simulationManager.pauseSimulation();
	}

	public void resumeSimulation() {
		simulationManager.resumeSimulation();
	}

	/**
	 * 恢复到初始导航状态。
	 */
	public void quitNaviRelatedStatus() {
		// The commit is skipped when NAVI_RELATED is already off.
		if (NaviStatus.NAVI_RELATED.isActive()) {
			NaviStatus.commit(new ClearNaviRelated(steps));
		}
	}

	public void selectedRoute(int index) {
		// 步行导航不切换路线
		if (!NaviStatus.NAVI_WALK.isActive()) {
			// Outside walk mode the selected route is applied and the path overlay redrawn; during
			// navigation a route-change event is also sent.
			naviRouteManager.selectRoute(index);
			pathOverlayManager.clear();
			pathOverlayManager.refresh();
			if (NaviStatus.NAVIGATING.isActive()) {
				EventManager.getInstance().sendToCycle(R.id.event_navi_explorer_change_rode);
			}
		}
	}

	public void closeNaviingStatus() {
		NaviStatus.commit(new ResetNaviStatuses(steps));
	}

	public void setGroupMode(final boolean isGroupMode) {
		NaviStatus.commit(new SetGroupNaviActive(steps, isGroupMode));
	}

	public static final class InstanceHolder {
		/**
		 * Created when InstanceHolder is first initialized by the JVM; INSTANCE is the same object
		 * under a second name.
		 */
		public static final NaviStatusController instance = new NaviStatusController();
		public static final NaviStatusController INSTANCE = instance;
	}
}
