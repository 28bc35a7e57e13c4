/*
 * Wraps the navigation engine's route session, pedestrian session and GPS tracker in one app-wide
 * singleton and turns their integer-coded callbacks into typed event objects for listener lists.
 * startEngine must run before almost everything else: it builds the session, the guidance text
 * generator and the pedestrian session, and registers this object for GPS, route explorer and
 * progress callbacks. Most other methods dereference the fields it sets. Planning runs from
 * startRouteFromPois through engine events: routes reported by the route explorer are buffered in
 * routeBases while the routing flag is set, then handed to listeners as one collection when
 * planning completes. Tracking events merge session data with the latest progress snapshot, and a
 * nested controller replays smooth-tracking frames on the main handler at a fixed interval.
 */
package com.ellaza.android.manager;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.helper.DataPreferenceHolder;
import com.ellaza.android.helper.NaviListenerFactory;
import com.ellaza.android.listener.GPSStatus;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.listener.RouteTmcEventInfo;
import com.ellaza.android.listener.SmoothNaviEventInfo;
import com.ellaza.android.listener.UriType;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.ArrowOverlayManager;
import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.config.TestHelper;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSimpleListeners;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.map.Mark;
import com.ellaza.map.RouteOverlay;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.navi.GuidanceText;
import com.ellaza.navi.GuidanceTextGenerator;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviProgressMonitor;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.PedestrianSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteExplorer;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.SmoothNaviData;
import com.ellaza.navi.TmcSections;
import com.ellaza.navipreview.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航引擎管理器，封装 {@link NaviSession}、{@link PedestrianSession} 与 {@link GpsTracker} 的事件分发
 */
public class NaviEngineManager implements GpsTracker.GPSEventHandler, NaviSession.EventHandler, PedestrianSession.EventHandler
{
	/**
	 * TMC 路线更新事件
	 */
	private static final int TMC_UPDATED_EVENT = 33;
	
	private static final int MODE_NORMAL = 0;
	
	private static final int MODE_SILENT = 1;
	
	public static final int DEFAULT_MODE = 2;

	/**
	 * Subdirectory under the native root directory that startEngine scans for a GPS replay log.
	 */
	private static final String GPS_LOG_DIR = "gpstracking";

	/**
	 * Static, unlike the other listener lists, because the static nested SmoothTrackingController
	 * reads it directly and has no manager instance to reach an instance field through; listeners
	 * are added via addSmoothTrackingListener.
	 */
	private static WeakGenericListeners<SmoothNaviEventInfo> smoothTrackingListeners = new WeakGenericListeners<SmoothNaviEventInfo>();
	/**
	 * Gets STARTED, COMPLETE, FAILED and CANCELLED for first-time planning, from engine events 1,
	 * 3, 5 and 10.
	 */
	private WeakGenericListeners<RouteEventInfo> routeListeners = new WeakGenericListeners<RouteEventInfo>();
	/**
	 * Gets the same event types as routeListeners, but for reroutes, from engine events 2, 4, 6
	 * and 11.
	 */
	private WeakGenericListeners<RouteEventInfo> rerouteListeners = new WeakGenericListeners<RouteEventInfo>();
	/**
	 * Gets the navigation lifecycle events: begin and end, waypoint arrival, simulation state,
	 * route taken or removed, and TTS start and stop.
	 */
	private WeakGenericListeners<NaviEventInfo> naviEventListeners = new WeakGenericListeners<NaviEventInfo>();
	/**
	 * Fed once per tracking event (id 8), after the turn-distance check in notifyRouteStatus.
	 */
	private WeakGenericListeners<NaviDataChangeEventInfo> progressListeners = new WeakGenericListeners<NaviDataChangeEventInfo>();
	/**
	 * Gets every raw engine event before the switch runs, including ids the switch ignores.
	 */
	private WeakGenericListeners<NaviSessionEventInfo> sessionEventListeners = new WeakGenericListeners<NaviSessionEventInfo>();
	/**
	 * Filled by both addGuidanceTextListener and addGuidanceDistanceListener; every dispatch
	 * passes the one shared guidanceInfo object.
	 */
	private WeakGenericListeners<GuidanceTextInfo> guidanceTextListeners = new WeakGenericListeners<GuidanceTextInfo>();
	private WeakGenericListeners<RouteTmcEventInfo> routeTmcListeners = new WeakGenericListeners<RouteTmcEventInfo>();
	private WeakSimpleListeners<GPSStatus> gpsStatusListeners = new WeakSimpleListeners<GPSStatus>();
	/**
	 * Fired with no payload each time the turn-icon distance drops to zero, at most once until it
	 * becomes nonzero again.
	 */
	private WeakSuccinctListeners succinctListeners = new WeakSuccinctListeners();

	/**
	 * Created once in startEngine and mutated in place by guidanceTextListener. A listener that
	 * keeps the reference will see later changes.
	 */
	private GuidanceTextInfo guidanceInfo;
	private GuidanceTextGenerator guidanceTextGenerator;
	private NaviSession naviSession;
	private PedestrianSession pedestrianSession;
	/**
	 * Latest snapshot from NaviProgressMonitor. It is null until the first onDataUpdated, and
	 * tracking events pass whatever value is current.
	 */
	private NaviProgressData naviProgressData;
	// 是否加载GPS log
	private boolean gpsDebuggerLoaded = false;
	// GPS log文件路径
	private String gpsLogFilePath = null;
	// GPS log 模拟速度
	private int gpsDebugSpeed = 0;
	// 是否正在开始导航
	private boolean naviStarting = false;
	
	private boolean routeOverlayEnabled = false;
	

	/**
	 * Set by GPS event 5 and cleared by event 6. Both events send the same cycle event, so
	 * receivers read isGpsSwitched to tell them apart.
	 */
	private boolean gpsSwitched = false;// gps拨动开关是否被打开
	/**
	 * True from a route or reroute start until its complete, failed or cancelled event. While
	 * true, the explorer's routeAdded routes go into routeBases instead of NaviRouteManager.
	 */
	private boolean routing;
	/**
	 * Starts true, so the first zero distance after engine start fires the succinct listeners.
	 */
	private boolean routeReady = true;// 距离归零时只通知一次，距离不为零时重置

	/**
	 * Set by startRouteFromPois. It gates whether explorer add and remove callbacks update
	 * NaviRouteManager during navigation.
	 */
	private boolean showRouteOverlay = true;// 家、公司、路况路线时为false

	private SmoothTrackingController smoothTracker = SmoothTrackingController.TrackingHolder.instance;
	/**
	 * Starts at 0, so the first tracking event always refreshes the highway guide.
	 */
	private long lastTrackingTime = 0;// 上次触发高速引导的时间

	/**
	 * Buffer for one planning round: cleared on route and reroute start, filled by routeAdded, and
	 * wrapped in a RouteBaseCollection on completion.
	 */
	private ArrayList<RouteBase> routeBases = new ArrayList<RouteBase>();
	
	/**
	 * Index 0 holds the route switched away from and index 1 the route switched to, both
	 * overwritten on each routeSwitched. getSwitchedRoutes returns this same array.
	 */
	private RouteBase[] switchedRoutes = new RouteBase[2];
	
	/**
	 * Private, so the only instance is the one held by EngineHolder.
	 */
	private NaviEngineManager()
	{
	}

	/**
	 * Holder idiom: the JVM initialises EngineHolder once, on the first getInstance call, which
	 * creates the single manager lazily and without explicit locking.
	 */
	public static class EngineHolder
	{
		private static final NaviEngineManager instance = new NaviEngineManager();
	}

	public static NaviEngineManager getInstance()
	{
		return EngineHolder.instance;
	}

	public void addRouteListener(Listener.GenericListener<RouteEventInfo> listener)
	{
		routeListeners.add(listener);
	}

	public void addRerouteListener(Listener.GenericListener<RouteEventInfo> listener)
	{
		rerouteListeners.add(listener);
	}

	public void addNaviEventListener(Listener.GenericListener<NaviEventInfo> listener)
	{
		naviEventListeners.add(listener);
	}

	/**
	 * 导航信息更新监听器，在 tracking 事件时进行通知
	 */
	public void addProgressListener(Listener.GenericListener<NaviDataChangeEventInfo> listener)
	{
		progressListeners.add(listener);
	}

	public void addSessionEventListener(Listener.GenericListener<NaviSessionEventInfo> listener)
	{
		sessionEventListeners.add(listener);
	}

	/**
	 * Delegates to the tracking controller, which stores the listener in the static
	 * smoothTrackingListeners list.
	 */
	public void addSmoothTrackingListener(Listener.GenericListener<SmoothNaviEventInfo> listener)
	{
		smoothTracker.addListener2(listener);
	}
	public void addRouteTmcListener(Listener.GenericListener<RouteTmcEventInfo> listener){
		routeTmcListeners.add(listener);
	}
	
	public void addSuccinctListener(Listener.SuccinctListener listener){
		this.succinctListeners.add(listener);
	}

	public void addGpsStatusListener(Listener.SimpleListener<GPSStatus> listener)
	{
		gpsStatusListeners.add(listener);
	}

	public void addGuidanceTextListener(Listener.GenericListener<GuidanceTextInfo> listener){
		guidanceTextListeners.add(listener);
	}
	
	/**
	 * Registers into the same list as addGuidanceTextListener, so the listener receives both
	 * distance and text updates through one onEvent.
	 */
	public void addGuidanceDistanceListener(Listener.GenericListener<GuidanceTextInfo> listener){
		guidanceTextListeners.add(listener);
	}
	
	// ////////////////////////////////////////////////////////////////
	// /////////////////////////Engine Method /////////////////////////
	// ////////////////////////////////////////////////////////////////
	
	public void startEngine()
	{
		if (Log.isLoggable(LogTag.ENGINE_NAVI, 3))
		{
			Log.i(LogTag.ENGINE_NAVI,  " -->> " + ", this = " + this);
		}
		// Scans the replay directory with GpsLogFileFilter. Because the filter accepts only its
		// first match, entries holds at most one name.
		File dir = new File(NativeEnv.getRootDirectory() + File.separator + GPS_LOG_DIR);
		if (dir.exists())
		{
			String[] entries = dir.list(new GpsLogFileFilter());
			if (entries.length > 0)
			{
				gpsLogFilePath = dir.getPath() + File.separator + entries[0];
			}
		}

		// Debug GPS mode is chosen purely by whether a log path was found. The same flag drives
		// the session parameter and the later load attempt.
		boolean useDebugGPS = !StringUtil.isEmpty(gpsLogFilePath);
		if (useDebugGPS)
		{
			ToastUtils.showLongToast("gps log 文件存在");
		}

		// 初始化NaviSession
		naviSession = NaviSession.getInstance();
		NaviSessionParams params = new NaviSessionParams();
		// Starts from module mask 1023 and clears bits 0x10 and 0x80, giving 1023 - 16 - 128 =
		// 879. The same mask is enabled again after init.
		params.modules = 1023;
		params.modules &= ~0x10;
		params.modules &= ~0x80;
		params.needNavInfoId = true;
		params.useNaviCoreGPS = false;
		params.debugGPSMode = useDebugGPS;
		params.autoReroute = true;
		params.allowManualStartMode = false;
		params.enableOnlineJunctionView = true;
		try
		{
			// An init failure is only printed. The calls after it still run on the instance
			// returned by getInstance.
			naviSession.init(GlobalUtil.getContext(), this, params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		naviSession.enableModule(params.modules, true);
		naviSession.enableVanGuide(false);
		if (useDebugGPS)
		{
			// Loading runs after init so the session exists. The result sets gpsDebuggerLoaded,
			// which gates every GPS debugger method below.
			gpsDebuggerLoaded = loadGpsLog(gpsLogFilePath);
			if (gpsDebuggerLoaded)
			{
				ToastUtils.showLongToast("gps log 加载成功");
			}
		}
		
		// Created before the generator listener is attached. That listener skips updates while
		// this field is null.
		guidanceInfo = new GuidanceTextInfo();
		
		// 初始化 guidanceTextGenerator
		guidanceTextGenerator = new GuidanceTextGenerator();
		guidanceTextGenerator.addListener(guidanceTextListener);
		
		// 初始化PedestrianSession
		pedestrianSession = PedestrianSession.getInstance();
		pedestrianSession.setHandler(this);

		addRouteListener(NaviListenerFactory.getRouteListener());
		
		// Signal-lost delay in milliseconds: 45000 ms is 45 seconds.
		naviSession.setSignalLostDelay(45000);
		
		// Test override URLs are applied only when TestHelper returns a non-null value; otherwise
		// the session keeps its own base URLs.
		String naviURL = TestHelper.getInstance().getReplaceURL(UriType.ROUTE);
		if(!StringUtil.isNull(naviURL)){
			naviSession.setRouteUrlBase(naviURL);
		}

		String trafficURL = TestHelper.getInstance().getReplaceURL(UriType.ROUTE_TMC);
		if(!StringUtil.isNull(trafficURL)){
		}
		
		String newtrafficURL = TestHelper.getInstance().getReplaceURL(UriType.NEW_ROUTE_TMC);
		if(!StringUtil.isNull(newtrafficURL)){
			naviSession.setEnrouteTiUrlBase(newtrafficURL);
		}
		
		// From here on, routeAdded, routeRemoved and routeSwitched callbacks reach
		// routeExplorerListener. routeAdded depends on the routing flag set by session events.
		RouteExplorer explorer = RouteExplorer.getInstance();
		explorer.addListener(routeExplorerListener);
		explorer.enable(true);
		
		updateDataPreference();
		
		// 监听GPS事件
		GpsTracker.getInstance().registerGpsTrackerListener(this, null);
		
		// Keeps naviProgressData current, so each tracking event can pair session data with the
		// latest progress.
		NaviProgressMonitor.getInstance().addListener(new NaviProgressMonitor.NaviProgressUpdatedListener() {
			
			@Override
			public void onTiBarUpdated(TmcSections tmcSections) {
			}
			
			@Override
			public void onDataUpdated(NaviProgressData progressData) {
				// The controller receives the remaining distance, routeLength - curDistance. For
				// example, 12000 - 11300 = 700.
				naviProgressData = progressData;
				// within 1 km of the end the phone is sent the destination (last mile)
				com.ellaza.android.controller.Send2CarAndLastMileController.getInstance().autoPushMessage2Phone(progressData.routeLength - progressData.curDistance);
			}
		});
	}
	
	/**
	 * Needs startEngine first, because naviSession is only set there. Returns the engine's load
	 * result as is.
	 */
	public boolean loadGpsLog(String gpsLogFilePath)
	{
	   return naviSession.GPSDebuggerLoad(gpsLogFilePath);
	}
	
	/**
	 * Maps the app mode to the engine's start-voice mode. Modes 0 and 1 both give 1; 2 and any
	 * other value, such as 7, give 0.
	 */
	public void setVoiceMode(int mode)
	{
		int realMode;
		switch (mode)
		{
		case MODE_NORMAL:
		case MODE_SILENT:
			realMode = 1;
			break;
		case DEFAULT_MODE:
			realMode = 0;
			break;
		default:
			realMode = 0;
		}
		naviSession.setNaviStartVoiceMode(realMode);
	}

	/**
	 * offlineFirst selects preference 3, otherwise 2. startRouteFromPois uses 1 for home, company
	 * and traffic routes, and calls this method to restore the normal value.
	 */
	public void updateDataPreference()
	{
		if (DataPreferenceHolder.offlineFirst.get())
		{
			naviSession.setDataPreference(3);
		}
		else
		{
			naviSession.setDataPreference(2);
		}
	}

	/**
	 * Acts only on the pedestrian session. The car session's voice is set through setVoiceMode.
	 */
	public void enableVoice()
	{
		pedestrianSession.enableVoice(true);
	}

	public void disableVoice()
	{
		pedestrianSession.enableVoice(false);
	}

	public boolean isVoiceEnabled()
	{
		return pedestrianSession.isVoiceEnabled();
	}

	public void cleanup()
	{
		naviSession.cleanup();
	}

	/**
	 * Each event is first broadcast raw to sessionEventListeners, then the switch turns known ids
	 * into typed events. Ids with no case, such as 9, 12, 13, 18 and 34, get only the raw
	 * broadcast.
	 */
	@Override
	public void onNaviSessionEvent(int event, Object data)
	{
		if (Log.isLoggable(LogTag.ENGINE_NAVI, 3))
		{
			Log.i(LogTag.ENGINE_NAVI,  " -->> "
					+ " , event = " + getEventName(event) + ", data = " + data);
		}

		// 对于引擎导航线路的事件进行包装
		NaviSessionEventInfo eventInfo = new NaviSessionEventInfo();
		eventInfo.setData(data);
		eventInfo.setEventId(event);
		sessionEventListeners.conveyEvent(eventInfo);

		// 具体事件划分
		switch (event)
		{
		case 1: // routeStarted
			if (Log.isLoggable(LogTag.NAVI, 2))
			{
				Log.ds(LogTag.NAVI,  " -->> "
						+ ", routeStarted --> = ");
			}
			
			// Setting routing and clearing the buffer opens a new planning round. routeAdded
			// callbacks that arrive before routeComplete now go into routeBases.
			routing = true;
			routeBases.clear();
			
			RouteEventInfo onStartEvent = new RouteEventInfo();
			onStartEvent.setEvent(RouteEventType.STARTED);
			routeListeners.conveyEvent(onStartEvent);
			break;
		case 2: // rerouteStarted
			// A reroute opens a round the same way, so routes reported during rerouting are
			// buffered too.
			routing = true;
			routeBases.clear();
			
			RouteEventInfo rerouteStartedEvent = new RouteEventInfo();
			rerouteStartedEvent.setEvent(RouteEventType.STARTED);
			rerouteListeners.conveyEvent(rerouteStartedEvent);
			break;
		case 19: // wayPointArrived
			NaviEventInfo wayPointArrived = new NaviEventInfo();
			// For this event the engine's data is an Integer waypoint index.
			wayPointArrived.setWayPointIndex(((Integer)data).intValue());
			wayPointArrived.setEvent(NaviEventType.ARRIVED_WAY_POINT);
			naviEventListeners.conveyEvent(wayPointArrived);
			break;
		case 3: // routeComplete
			// An empty buffer means no routeAdded arrived during the round. It is reported to
			// routeListeners as a failure with no error info, not as an empty COMPLETE.
			if (routeBases.size() == 0)
			{
				notifyRouteFailed(null);
			}
			else
			{
				RouteBaseCollection collection = new RouteBaseCollection(routeBases);
				RouteEventInfo evt = new RouteEventInfo();
				evt.setEvent(RouteEventType.COMPLETE);
				evt.setRouteBases(collection);
				routeListeners.conveyEvent(evt);
			}
			// Cleared after dispatch, so listeners still see routing as true while they handle the
			// result.
			routing = false;
			break;
		case 4: // rerouteComplete
			// The route from the event data is only logged. Listeners get the buffered routeBases
			// collected since rerouteStarted.
			RouteBase routeBase = (RouteBase) data;
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, 3))
			{
				Log.i(LogTag.ENGINE_RELEASE,
						" -->> " + ", this = "
								+ this + ", 偏航重算路成功后，产生一个 routeBase = " + routeBase);
			}

			RouteBaseCollection routeBaseCollection = new RouteBaseCollection(routeBases);

			RouteEventInfo reRouteStartedEvent = new RouteEventInfo();
			reRouteStartedEvent.setEvent(RouteEventType.COMPLETE);
			reRouteStartedEvent.setRouteBases(routeBaseCollection);
			rerouteListeners.conveyEvent(reRouteStartedEvent);
			routing = false;
			
			break;
		case 5: // routeFailed
			// The data is a RouterErrorInfo here. notifyRouteFailed also covers the empty-buffer
			// case of routeComplete.
			notifyRouteFailed((RouterErrorInfo) data);
			routing = false;
			break;
		case 6: // rerouteFailed
			RouterErrorInfo errorInfo =  (RouterErrorInfo)data;
			RouteEventInfo onReFailedEvent = new RouteEventInfo();
			onReFailedEvent.setEvent(RouteEventType.FAILED);
			onReFailedEvent.setErrorInfo(errorInfo);
			rerouteListeners.conveyEvent(onReFailedEvent);
			routing = false;
			break;
		case 7: // destArrived
			// 延迟 500ms 通知导航结束
			Runnable r = new Runnable()
			{
				
				@Override
				public void run()
				{
					NaviEventInfo info = new NaviEventInfo();
					info.setEvent(NaviEventType.NAVI_END);
					naviEventListeners.conveyEvent(info);
					
					if ( Log.isLoggable( LogTag.ENGINE_NAVI, 3 ) )
					{
						Log.is( LogTag.ENGINE_NAVI, "findBUG naviListeners.conveyEvent(eventInfo) within runnable ------" );
					}
				}
			};
			// NAVI_END reaches listeners 500 ms later on the global handler, not inside this
			// callback.
			GlobalUtil.getHandler().postDelayed(r, 500);
			
			if ( Log.isLoggable( LogTag.ENGINE_NAVI, 3 ) )
			{
				Log.is( LogTag.ENGINE_NAVI, "findBUG NaviSession.Event.destArrived ------" + "naviStarting :" + naviStarting );
			}
			break;
		case 8: // tracking
			// naviProgressData may still be null here if no progress update has arrived yet.
			NaviDataChangeEventInfo navi_info = new NaviDataChangeEventInfo((NaviSessionData) data, naviProgressData);
			// Runs before the progress listeners, so the succinct listeners fire first when the
			// distance reaches zero.
			notifyRouteStatus(navi_info.getTurnIconDistance());

			progressListeners.conveyEvent(navi_info);

			// 高速引导最多约每 950ms 刷新一次
			if (System.currentTimeMillis() - lastTrackingTime > 950)
			{
				lastTrackingTime = System.currentTimeMillis();
				HighWayGuideManager.getInstance().refresh();
			}
			break;
		case 10: // routeCancelled
			RouteEventInfo onCancellEvent = new RouteEventInfo();
			onCancellEvent.setEvent(RouteEventType.CANCELLED);
			routeListeners.conveyEvent(onCancellEvent);
			routing = false;
			break;
		case 11: // rerouteCancelled
			RouteEventInfo onReCancellEvent = new RouteEventInfo();
			onReCancellEvent.setEvent(RouteEventType.CANCELLED);
			rerouteListeners.conveyEvent(onReCancellEvent);
			routing = false;
			break;
		case 14: // newRouteTaken
			NaviEventInfo newRouteInfo = new NaviEventInfo();
			newRouteInfo.setEvent(NaviEventType.ROUTE_TAKE);
			// The route is read from the session at event time, not from the event data.
			newRouteInfo.setRoute(naviSession.getRoute());
			naviEventListeners.conveyEvent(newRouteInfo);
			break;
		case 15: // needsReroute
			NaviEventInfo needRerouteInfo = new NaviEventInfo();
			needRerouteInfo.setEvent(NaviEventType.NEED_REROUTE);
			naviEventListeners.conveyEvent(needRerouteInfo);
			break;
		case 16: // simNaviBegin
			NaviEventInfo simNaviBeginInfo = new NaviEventInfo();
			simNaviBeginInfo.setEvent(NaviEventType.SIM_NAVI_BEGIN);
			naviEventListeners.conveyEvent(simNaviBeginInfo);
			break;
		case 17: // simNaviEnd
			
			NaviEventInfo simNaviEndInfo = new NaviEventInfo();
			simNaviEndInfo.setEvent(NaviEventType.SIM_NAVI_END);
			naviEventListeners.conveyEvent(simNaviEndInfo);
			break;
		case 20: // naviBegin
			NaviEventInfo naviBeginInfo = new NaviEventInfo();
			naviBeginInfo.setEvent(NaviEventType.NAVI_BEGIN);
			naviEventListeners.conveyEvent(naviBeginInfo);
			break;
		case 27: // newArrow
			// The data carries the arrow to draw. deleteArrow passes null through the same setter
			// to remove it.
			ArrowOverlayManager.getInstance().setArrowInfo((ArrowInfo) data);
			break;
		case 28: // deleteArrow
			ArrowOverlayManager.getInstance().setArrowInfo(null);
			break;
		case 21:
			if ( Log.isLoggable( LogTag.LIGHT_NAVI, 3 ) )
			{
				Log.i(LogTag.LIGHT_NAVI,  "导航播报开始" );
			}
			NaviEventInfo startSpeechBroadcast = new NaviEventInfo();
			startSpeechBroadcast.setEvent(NaviEventType.NAVI_TTS_BEGIN);
			// The broadcaster gets TTS state 10 before listeners hear NAVI_TTS_BEGIN. End of
			// speech uses state 11 in the same order.
			NaviVoiceBroadcaster.InstanceHolder.instance.notifyTtsState(10);
			naviEventListeners.conveyEvent(startSpeechBroadcast);
			break;
			
		case 22:
			if ( Log.isLoggable( LogTag.LIGHT_NAVI, 3 ) )
			{
				Log.i(LogTag.LIGHT_NAVI,  "导航播报结束" );
			}
			NaviEventInfo endSpeechBroadcast = new NaviEventInfo();
			endSpeechBroadcast.setEvent(NaviEventType.NAVI_TTS_END);
			NaviVoiceBroadcaster.InstanceHolder.instance.notifyTtsState(11);
			naviEventListeners.conveyEvent(endSpeechBroadcast);
			break;

		case TMC_UPDATED_EVENT:
			// For the traffic update the data is the RouteBase whose traffic changed.
			RouteTmcEventInfo routeTmcEventInfo = new RouteTmcEventInfo((RouteBase)data);
			routeTmcListeners.conveyEvent(routeTmcEventInfo);
			break;
			
		case 59:
			NaviEventInfo onRoadSimulationInfo = new NaviEventInfo();
			onRoadSimulationInfo.setEvent(NaviEventType.SIM_NAVI_PAUSE);
			naviEventListeners.conveyEvent(onRoadSimulationInfo);
			break;
			
		case 25: // routeRemoved
			NaviEventInfo routeRemovedInfo = new NaviEventInfo();
			routeRemovedInfo.setEvent(NaviEventType.ROUTE_REMOVED);
			naviEventListeners.conveyEvent(routeRemovedInfo);
			break;
		case 56:
			NaviEventInfo ednedInfo = new NaviEventInfo();
			ednedInfo.setEvent(NaviEventType.NAVI_ENDED);
			naviEventListeners.conveyEvent(ednedInfo);
			break;
			
		case 58:
			NaviEventInfo simResetDistanceInfo = new NaviEventInfo();
			simResetDistanceInfo.setEvent(NaviEventType.SIM_NAVI_DISTANCE_RESET);
			naviEventListeners.conveyEvent(simResetDistanceInfo);
			break;
			
		case 57: // smoothTracking
			// Stores the newest frame and starts the 125 ms loop if it is idle. If the loop is
			// already running, the frame is picked up at the next tick.
			smoothTracker.setNaviData((SmoothNaviData) data);
			smoothTracker.startTracking(125);
			break;
			
		default:
			// 其他事件不处理
		}
	}

	/**
	 * Used both for engine routeFailed events and for a routeComplete with no buffered routes. It
	 * notifies only routeListeners, never rerouteListeners.
	 */
	private void notifyRouteFailed(RouterErrorInfo errorInfo)
	{
		RouteEventInfo evt = new RouteEventInfo();
		evt.setEvent(RouteEventType.FAILED);
		if (errorInfo == null) 
		{
			evt.setErrorCode(103);	// 引擎没有返回线路时，返回错误码 103
		}
		else 
		{
			evt.setErrorInfo(errorInfo);	
		}
		routeListeners.conveyEvent(evt);
	}

	/**
	 * Used only for logging. Ids with no case produce text such as "eventId: 40".
	 */
	private String getEventName(int event)
	{
		String eventName = null;
		switch (event)
		{
		case 1:
			eventName = "routeStarted";
			break;
		case 2:
			eventName = "rerouteStarted";
			break;
		case 3:
			eventName = "routeComplete";
			break;
		case 4:
			eventName = "rerouteComplete";
			break;
		case 5:
			eventName = "routeFailed";
			break;
		case 6:
			eventName = "rerouteFailed";
			break;
		case 7:
			eventName = "destArrived";
			break;
		case 8:
			eventName = "tracking";
			break;
		case 9:
			eventName = "routing";
			break;
		case 10:
			eventName = "routeCancelled";
			break;
		case 11:
			eventName = "rerouteCancelled";
			break;
		case 12:
			eventName = "manualStartStateBegin";
			break;
		case 13:
			eventName = "manualStartStateEnd";
			break;
		case 14:
			eventName = "newRouteTaken";
			break;
		case 15:
			eventName = "needsReroute";
			break;
		case 16:
			eventName = "simNaviBegin";
			break;
		case 17:
			eventName = "simNaviEnd";
			break;
		case 18:
			eventName = "cameraAuthFailed";
			break;
		case 19:
			eventName = "wayPointArrived";
			break;
		case 20:
			eventName = "naviBegin";
			break;
		case 27:
			eventName = "newArrow";
			break;
		case 28:
			eventName = "deleteArrow";
			break;
		case TMC_UPDATED_EVENT:
			eventName = "routeTmcUpdated";
			break;
		case 25:
			eventName = "routeRemoved";
			break;
		case 34:
			eventName = "offlineRouteFaildInAutoMode";
			break;	
		case 57:
			eventName = "smoothTracking";
			break;
		default:
			eventName = "eventId: " + event;
		}
		return eventName;
	}

	/**
	 * For turn distances 120, 0, 0, 30, 0 the succinct listeners fire twice: at the first zero,
	 * and again at the zero after 30 re-armed routeReady.
	 */
	private void notifyRouteStatus(int distance)
	{
		if (distance == 0)
		{
			if (routeReady)
			{
				if (succinctListeners != null)
				{
					succinctListeners.conveyEvent();
				}
				routeReady = false;
			}
		}
		else
		{
			routeReady = true;
		}
	}
	
	
	// /////////////////////////////////////////////////////////////////////////
	// ////////////////////////步行导航////////////////////////////////////////
	@Override
	public void onPedestrianGuide(int event, String data)
	{
		switch (event)
		{
		case 0:
			if (Log.isLoggable(LogTag.WALK_NAVI, 3))
			{
				Log.i(LogTag.WALK_NAVI,  "步行导航回调了,event: %s, data:%s", event,
						data);
			}
			break;
		case 1:
			if (Log.isLoggable(LogTag.WALK_NAVI, 3))
			{
				Log.i(LogTag.WALK_NAVI,  "步行导航回调了,event: %s, data: %s", event,
						data);
			}
			break;
		}
	}
	
	// ////////////////////////////////////////////////////////////////
	// ////////////////////// 模拟导航相关方法  ///////////////////////
	// ////////////////////////////////////////////////////////////////
	public void startSimulation(float speed)
	{
		if (!isInSimulation())
		{
			naviSession.startSimulation();
			setSimulationSpeed(speed);
		}
	}

	public boolean isInSimulation()
	{
		return naviSession.isInSimulation();
	}

	public void setSimulationSpeed(float speed)
	{
		naviSession.setSimulationSpeed(speed);
	}

	public void endSimulation()
	{
		if (isInSimulation())
		{
			naviSession.endSimulation();
		}
	}
	
	/**
	 * 真实导航时移除当前路线
	 */
	public void removeRoute()
	{
		if(NaviStatus.REAL_NAVI.isActive()){
			if (Log.isLoggable(LogTag.ENGINE_RELEASE, 3))
			{
				Log.i(LogTag.ENGINE_RELEASE,
						" -->> " + ", this = "
								+ this + ", naviSession.removeRoute() 移除RouteBase ");
			}
			naviSession.removeRoute();
		}
	}

	public void pauseSimulation()
	{
		naviSession.pauseSimulation();
	}

	/**
	 * Reports paused when no simulation is running at all, as well as when a running one is
	 * paused.
	 */
	public boolean isSimulationPaused()
	{
		return !naviSession.isInSimulation() || naviSession.isSimulationPaused();
	}

	public void resumeSimulation()
	{
		naviSession.resumeSimulation();
	}

	// ////////////////////////////////////////////////////////////////

	/**
	 * 用于过滤GPS 调试时存放gps信息文件 指定后缀的文件，只接受第一个匹配的文件
	 */
	private static class GpsLogFileFilter implements FilenameFilter
	{
		/**
		 * Per-instance flag, so each new filter accepts one file. Which file counts as first
		 * follows File.list order, which Java does not specify.
		 */
		private boolean found = false;

		@Override
		public boolean accept(File dir, String filename)
		{
			boolean accept = false;
			if (!found && (filename.endsWith(".info") || filename.endsWith(".nmea")))
			{
				accept = true;
				found = true;
			}
			return accept;
		}
	}

	/**
	 * Replays smooth-navigation frames at a fixed interval on the global handler. Each tick
	 * consumes the pending frame, and the loop stops at the first tick that finds no new frame.
	 */
	private static class SmoothTrackingController
	{
	
		/**
		 * Pending frame written by setNaviData. trackOnce sets it back to null after taking it.
		 */
		private SmoothNaviData naviData;
		
		private boolean tracking = false;
		
		private long intervalMs = 0;
	
		private Runnable trackingTask = new Runnable()
		{
	
			@Override
			public void run()
			{
				trackOnce();
			}
		};
	
		private static final class TrackingHolder
		{
			private static final SmoothTrackingController instance = new SmoothTrackingController();
		}
	
		public static SmoothTrackingController getInstance()
		{
			return TrackingHolder.instance;
		}
	
		public void addListener2(Listener.GenericListener<SmoothNaviEventInfo> listener)
		{
			smoothTrackingListeners.add(listener);
		}
	
		public void setNaviData(SmoothNaviData naviData)
		{
			this.naviData = naviData;
		}
	
		/**
		 * The interval is stored only when idle, so a different interval passed while tracking is
		 * ignored until the loop stops.
		 */
		public void startTracking(long intervalMs)
		{
			if (!tracking)
			{
				tracking = true;
				this.intervalMs = intervalMs;
				trackOnce();
			}
		}
	
		/**
		 * Example: a frame set at t=0 is dispatched and the next tick is at 125 ms. If no new
		 * frame arrived by then, tracking becomes false and the next event 57 restarts the loop at
		 * once.
		 */
		private void trackOnce()
		{
			if (Log.isLoggable(LogTag.NAVI, 3))
			{
				Log.i(LogTag.NAVI,  " -->> smoothTrackingData = " + naviData);
			}
			SmoothNaviData smoothTrackingData = naviData;
			// Clearing the slot keeps the same frame from being sent twice, and lets an empty tick
			// end the loop.
			naviData = null;
			if (null == smoothTrackingData)
			{
				tracking = false;
			}
			else
			{
				tracking = true;
				SmoothNaviEventInfo info = new SmoothNaviEventInfo(smoothTrackingData);
				smoothTrackingListeners.conveyEvent(info);
				GlobalUtil.getHandler().postDelayed(trackingTask, intervalMs);
			}
		}
	}

	public int getGpsSwitchChoice()
	{
		return GpsTracker.getInstance().getSwitchChoice();
	}
	
	public boolean isGpsSwitched() {
		return this.gpsSwitched;
	}

	public void setGpsSwitchChoice(final int rank)
	{
		GpsTracker.getInstance().setSwitchChoice(rank);
	}

	/**
	 * Events 0, 1 and 13 become GPS status notifications, 2 forwards a location, 5 and 6 toggle
	 * gpsSwitched, and all other ids are ignored.
	 */
	@Override
	public void onGPSEvent(int eventId, Object data)
	{
		switch (eventId)
		{
			case 0:
			{
				gpsStatusListeners.conveyEvent(GPSStatus.GPS_CONNECTED);
				break;
			}
			case 1:
			{
				gpsStatusListeners.conveyEvent(GPSStatus.GPS_DISCONNECTED);
				break;
			}
			case 2:
			{
				// a position fix: in group navigation the members hear where this user is
				com.ellaza.android.controller.GroupUserController.getInstance().updateTrip((android.location.Location) data);
				break;
			}
			case 5:
			{
				// The switch choice is read only for the log line.
				int switchChoice = GpsTracker.getInstance().getSwitchChoice();
				if (Log.isLoggable(LogTag.DATA, 2))
				{
					Log.d(LogTag.DATA, " -->> " + switchChoice);
				}
				gpsSwitched = true;
				EventManager.getInstance().sendToCycle(R.id.event_navi_change_rode);
				break;
			}
			case 6:
			{
				gpsSwitched = false;
				EventManager.getInstance().sendToCycle(R.id.event_navi_change_rode);
				break;
			}
			case 13:
			{
				gpsStatusListeners.conveyEvent(GPSStatus.GPS_DISCONNECTED_DELAY);
				break;
			}
		}
	}
	
	public boolean isGpsDebuggerLoaded()
	{
		return gpsDebuggerLoaded;
	}
	
	
	/**
	 * Sets the speed before playing. Both steps do nothing when no GPS log was loaded in
	 * startEngine.
	 */
	public void startGpsDebugger(int rank)
	{
		if (gpsDebuggerLoaded)
		{
			setGpsDebugSpeed(rank);
			// 先设置速度，再播放
			naviSession.GPSDebuggerPlay();
		}
	}
	
	public void stopGpsDebugger()
	{
		if (gpsDebuggerLoaded)
		{
			naviSession.GPSDebuggerStop();
		}
	}
	
	public void pauseGpsDebugger()
	{
		if (gpsDebuggerLoaded)
		{
			naviSession.GPSDebuggerPause();
		}
	}
	
	public int getGpsDebugSpeed()
	{
		return gpsDebugSpeed;
	}
	
	/**
	 * The stored speed changes only when a log is loaded, so getGpsDebugSpeed returns 0 until
	 * then.
	 */
	public void setGpsDebugSpeed(int rank)
	{
		if (gpsDebuggerLoaded)
		{
			gpsDebugSpeed = rank;
			naviSession.GPSDebuggerSetSpeed(rank);
		}
	}
	
	/**
	 * Returns 0 when no log is loaded, without calling the session.
	 */
	public int getGpsDebugFrameNumber()
	{
		return gpsDebuggerLoaded ? naviSession.GPSDebuggerGetFrameNumber() : 0;
	}
	
	public void setGpsDebugFrame(int rank)
	{
		if (gpsDebuggerLoaded)
		{
			naviSession.GPSDebuggerSetFrameByIndex(rank);
		}
	}

	public String getEngineVersion()
	{
		if (Log.isLoggable(LogTag.ENGINE_NAVI, 3))
		{
			Log.i(LogTag.ENGINE_NAVI,  " -->> getEngineVersion");
		}
		return NaviCore.getVersion();

	}
	
	public boolean isRouteOverlayEnabled() {
		return routeOverlayEnabled;
	}

	public void setRouteOverlayEnabled(boolean routeOverlayEnabled) {
		this.routeOverlayEnabled = routeOverlayEnabled;
	}

	/**
	 * Clears the current selection first. When collectRouteOverlays finds nothing, no overlays are
	 * set after the clear.
	 */
	public void refreshRouteOverlays() {
		clearRouteOverlays();
		List<RouteOverlay> overlays = collectRouteOverlays();
		if (overlays != null && overlays.size() > 0) {
			RouteOverlay[] routeOverlays = new RouteOverlay[overlays.size()];
			overlays.toArray(routeOverlays);
			OverlayManager.getInstance().setRouteOverlays(routeOverlays);
		}
	}
	
	/**
	 * Returns null, not an empty list, when there is no current route or no RouteOverlay marks.
	 * The current route is matched by RouteBase identity.
	 */
	private List<RouteOverlay> collectRouteOverlays()
	{
		List<RouteOverlay> result = null;
        final RouteInfo2 currentRouteInfo = NaviRouteManager.getInstance()
                .getCurrentRouteInfo();
        if (null != currentRouteInfo)
        {
            List<RouteOverlayManager.RouteOverlayItem> overlayItems = RouteOverlayManager.getInstance()
                    .getOverlayItems();
            if ( null != overlayItems && overlayItems.size() > 0 )
            {
                final int count = overlayItems.size();
                for (int i = 0; i < count; ++i)
                {
                    Mark mark = overlayItems.get(i).getMark();
                    // Marks that are not RouteOverlay instances are skipped and do not affect the
                    // result.
                    if (mark instanceof RouteOverlay)
                    {
                        if (result == null) {
                        	result = new ArrayList<RouteOverlay>();
                        }
                    	RouteOverlay rovl = (RouteOverlay)mark;
                        result.add(rovl);
                        // 当前导航路线高亮显示，取消其他路线
                        if (currentRouteInfo.getRouteBase() == rovl.getRouteBase()) {
                        	rovl.enableHighlighted(true);
                        } 
                        else 
                        {
                        	rovl.enableHighlighted(false);
                        }
                    }

                }
            }
        }
        return result;
	}
	
	public RouteBase[] getSwitchedRoutes() {
		return switchedRoutes;
	}

	public void clearRouteOverlays() {
		OverlayManager.getInstance().clearSelection();
	}
	
	/**
	 * routeAdded is buffered while routing; otherwise, like routeRemoved, it updates
	 * NaviRouteManager only when showRouteOverlay is set and navigation is active. routeRemoved
	 * does not check routing.
	 */
	private RouteExplorer.RouteExplorerListener routeExplorerListener = new RouteExplorer.RouteExplorerListener()
	{
	
		@Override
		public void onRefreshStatusChanged(int status, Object data)
		{
		}
		
		@Override
		public void onRouteChanged(int status, RouteBase[] data)
		{
			switch (status)
			{
			case RouteExplorer.RouteExplorerEvent.routeAdded:
				if (Log.isLoggable(LogTag.ROUTE_EXPLORER, 2))
				{
					Log.d(LogTag.ROUTE_EXPLORER, "Engint callback: routeAdded- " + data[0] + " mIsRouting = " + routing + ", isShowRouteOverlay =" + showRouteOverlay);
				}
				if (routing)
				{
					// Only the first element of data is used for an added route.
					routeBases.add(data[0]);
				}
				else
				{
					if (showRouteOverlay && NaviStatus.NAVIGATING.isActive())
					{
						RouteInfo2 routeInfo = new RouteInfo2(NaviRouteManager.getInstance().getRoutePlan(), data[0]);
						NaviRouteManager.getInstance().updateRouteInfo(routeInfo, NaviRouteManager.UpdateInfoType.ADD_INFO);
					}
				}
				
				break;
			case RouteExplorer.RouteExplorerEvent.routeRemoved:
				if (Log.isLoggable(LogTag.ROUTE_EXPLORER, 2))
				{
					Log.d(LogTag.ROUTE_EXPLORER, "Engint callback: routeRemoved- " + data[0] + " mIsRouting = " + routing + ", isShowRouteOverlay =" + showRouteOverlay);
				}
				if (showRouteOverlay && NaviStatus.NAVIGATING.isActive())
				{
					RouteInfo2 routeInfo = new RouteInfo2(NaviRouteManager.getInstance().getRoutePlan(), data[0]);
					NaviRouteManager.getInstance().updateRouteInfo(routeInfo, NaviRouteManager.UpdateInfoType.REMOVE_INFO);
				}
				break;
			case RouteExplorer.RouteExplorerEvent.routeSwitched:
				if (Log.isLoggable(LogTag.ROUTE_EXPLORER, 2))
				{
					Log.d(LogTag.ROUTE_EXPLORER, "Engint callback: routeSwitch");
				}
				// For a switch, data[0] is the route left and data[1] the route taken.
				RouteBase prevRouteBase = data[0];
				RouteBase switchedRouteBase = data[1];
				switchedRoutes[0] = prevRouteBase;
				switchedRoutes[1] = switchedRouteBase;
				RouteInfo2[] routeInfos = NaviRouteManager.getInstance().getRouteInfos();
				for (int i = 0, len = routeInfos.length; i < len; ++i)
				{
					RouteInfo2 routeInfo = routeInfos[i];
					// Matches by identity of the inner route object, and the array index becomes
					// the selected rank. With no match, nothing is selected or spoken, but the
					// overlays are still refreshed.
					if (switchedRouteBase.getRouteBase() == routeInfo.getRouteBase().getRouteBase())
					{
						int rank = i;
						NaviStatusController.InstanceHolder.instance.selectedRoute(rank);
						if (NaviStatus.NAVIGATING.isActive()) 
						{
							// The notice is spoken only during navigation. A switch outside
							// navigation just updates the selected rank.
							NaviSpeaker.enqueue("已为您切换新路线");
						}
						break;
					}
				}
				refreshRouteOverlays();
				break;
			}
		}
	};
	


	/**
	 * Registered in startNavi. It acts only during navigation, only on route overlay items, and
	 * not on the route already taken; other routes are taken quietly.
	 */
	Listener.GenericListener<OverlayEventInfo> routeOverlayClickListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			OverlayEventInfo evt = (OverlayEventInfo)eventInfo;
			handleOverlayEvent(evt);
		}

		public void handleOverlayEvent(OverlayEventInfo evt) {
			if (!NaviStatus.NAVIGATING.isActive()) {
				return;
			}
			if (!(evt.getOverlay() instanceof RouteOverlayManager.RouteOverlayItem)) {
				return;
			}

			RouteOverlayManager.RouteOverlayItem routeOverlayItem = (RouteOverlayManager.RouteOverlayItem)evt.getOverlay();
			switch (evt.getEvent()) {
			case CLICK:
				if (routeOverlayItem.getRouteInfo().getRouteBase().getRouteBase() == naviSession.getRoute().getRouteBase()) {
					return;
				}
				RouteBase routeBase = routeOverlayItem.getRouteInfo().getRouteBase();
				naviSession.takeRouteQuietly(routeBase);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Home, company and traffic routes force data preference 1 and hide explorer route updates.
	 * Walking uses the plan without via points and start mode 0; other modes use mode 2.
	 */
	public void startRouteFromPois(RoutePoisInfo poisInfo)
	{
		if (Log.isLoggable(LogTag.ROUTE, 3))
		{
			Log.is(LogTag.ROUTE,  " -->> " + ", routePoisInfo = " + poisInfo);
		}
		// 家、公司或者路况路线不同步路线覆盖层
		if (poisInfo.isHomeOrCompanyOrTmcRoute())
		{
			this.showRouteOverlay = false;
			naviSession.setDataPreference(1);
		} else {
			this.showRouteOverlay = true;
			updateDataPreference();
		}
		
		RoutePlan rulePlan = NaviStatus.NAVI_WALK.isActive() ? poisInfo.getRoutePlanNoVia() : poisInfo.getRoutePlan();
		if (Log.isLoggable(LogTag.NAVI, 2))
		{
			Log.d(LogTag.NAVI, " -->> rule = " + rulePlan.getRoutePreference());
		}
		final int startMode = NaviStatus.NAVI_WALK.isActive() ? 0 : 2;
		naviSession.startRoute(rulePlan, startMode);
	}

	public void startNavi(RouteBase routeBase, boolean simulation)
	{
		// True only while the synchronous take call below runs. The destArrived log line reads it.
		naviStarting = true;
		
		if ( Log.isLoggable( LogTag.ENGINE_NAVI, 3 ) )
		{
			Log.is( LogTag.ENGINE_NAVI, "findBUG startNavi(RouteBase routeBase, boolean simulation)   naviStarting = true" );
		}
		
		if ( Log.isLoggable( LogTag.ENGINE_RELEASE, 3 ) )
		{
			Log.i( LogTag.ENGINE_RELEASE, " -->> " + ", this = " + this
					+ ", startNavi routeBase = " + routeBase );
		}

		// Simulation takes the route quietly; real navigation uses takeRoute.
		if (simulation)
		{
			getNaviSession().takeRouteQuietly(routeBase);
		}
		else
		{
			getNaviSession().takeRoute(routeBase);
		}
		RouteOverlayManager.getInstance().addClickListener(routeOverlayClickListener);
		
		if ( Log.isLoggable( LogTag.ENGINE_NAVI, 3 ) )
		{
			Log.is( LogTag.ENGINE_NAVI, "findBUG startNavi(RouteBase routeBase, boolean simulation)   naviStarting = false" );
		}
		
		naviStarting = false;

		// After the route is taken, the broadcaster gets TTS state 8 and then has its state reset.
		NaviVoiceBroadcaster.InstanceHolder.instance.notifyTtsState( 8 );
		NaviVoiceBroadcaster.InstanceHolder.instance.resetTtsState();
	}

	public NaviSession getNaviSession()
	{
		return naviSession;
	}
	
	/**
	 * Distance updates change only distance, and text updates only action, road name and index.
	 * Each dispatch therefore carries the last-known values of the other fields.
	 */
	private GuidanceTextGenerator.GuidanceTextGeneratorChangedListener guidanceTextListener = new GuidanceTextGenerator.GuidanceTextGeneratorChangedListener() {

		@Override
		public void onDistanceChanged(int dist) {
			
			if(guidanceInfo != null){
				guidanceInfo.distance = dist;
				guidanceTextListeners.conveyEvent(guidanceInfo);
			}
		}

		@Override
		public void onTextChanged(GuidanceText value) {
			if ( Log.isLoggable( LogTag.NAVI, 2 ) )
			{
				Log.d( LogTag.NAVI, " -->> " + ", this = "
						+ this + ", guidanceText.action = "
						+ value.action + ", guidanceText.name = "
						+ value.name );
			}
			if(guidanceInfo != null){
				guidanceInfo.action = value.action;
				guidanceInfo.roadName = value.name;
				guidanceInfo.guidanceIndex = value.turnIconId;
				guidanceTextListeners.conveyEvent(guidanceInfo);
			}
			
		}
	};
}
