// Stand-in for the native engine's navigation session (no map data here). A route request answers on the main
// thread with routeStarted, the routes (PlainRoute: straight legs through the plan's points; three choices, one
// straight and two bent, when a drive asks for the default rule) handed to RouteExplorer's listeners as the
// engine's routeAdded, then routeComplete. A taken route is driven along once a second (tracking events with
// NaviSessionData and NaviProgressMonitor data, way points passed, then destArrived, or simNaviEnd for a
// simulation); each step also gives the guidance text generators the next maneuver's distance and text. Event
// ids are the engine's (see NaviEngineManager.getEventName).
package com.ellaza.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.TTSRoleDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NaviSession {
	public interface EventHandler { void onNaviSessionEvent(int event, Object data); }

	private static final NaviSession INSTANCE = new NaviSession();
	private Handler handler = new Handler(Looper.getMainLooper());
	private EventHandler eventHandler;
	private NaviSessionParams params;
	private RouteBase route;
	private static final int PERIOD = 1000;
	/** The lanes show within this many metres of a maneuver (a turn, a way point, the end). */
	private static final int LANE_DISTANCE = 300;
	private boolean routing, simulating, simPaused, driving, sound = true, vanGuide;
	private int travelled, nextVertex;
	private int modules, dataPreference, voiceMode, signalLostDelay;
	private float simSpeed;
	private String routeUrlBase, enrouteTiUrlBase;
	private static final TTSRoleDescription DEFAULT_ROLE = new TTSRoleDescription("default");
	private TTSRoleDescription role = DEFAULT_ROLE;
	/** The guidance text generators made on this session: each gets the next maneuver on every tracking step. */
	final List<GuidanceTextGenerator> generators = new ArrayList<GuidanceTextGenerator>();

	public static NaviSession getInstance() { return INSTANCE; }

	public void init(Context context, EventHandler handler, NaviSessionParams params) {
		this.eventHandler = handler;
		this.params = params;
	}
	public void cleanup() { eventHandler = null; route = null; stop(); }

	private void post(final int event, final Object data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (eventHandler != null) eventHandler.onNaviSessionEvent(event, data);
			}
		});
	}

	/** mode 0 is a walk; a drive with rule 0 (no shortest, highway or congestion rule) gets three choices. */
	public void startRoute(RoutePlan request, final int mode) {
		final RoutePlan plan = new RoutePlan(request);
		routing = true;
		post(1, null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!routing) return;
				routing = false;
				if (plan.getDestinationNum() < 2) {
					post(5, new RouterErrorInfo(1, "no destination"));
					return;
				}
				int rule = plan.getRoutePreference() & (1 | 2 | 16777216);
				float speed = mode == 0 ? 1.2f : rule == 2 ? 22f : 11f;
				int[] detours = mode != 0 && rule == 0 ? new int[] {0, 1, -1} : new int[] {0};
				for (int d : detours) {
					added(new PlainRoute(plan, d, speed));
				}
				post(3, null);
			}
		});
	}

	/** Hands a route to RouteExplorer's listeners as the engine's routeAdded callback does. */
	@SuppressWarnings("unchecked")
	private void added(RouteBase r) {
		try {
			Field f = RouteExplorer.class.getDeclaredField("mOutListeners");
			f.setAccessible(true);
			for (RouteExplorer.RouteExplorerListener l : new ArrayList<RouteExplorer.RouteExplorerListener>(
					(List<RouteExplorer.RouteExplorerListener>) f.get(RouteExplorer.getInstance()))) {
				l.onRouteChanged(RouteExplorer.RouteExplorerEvent.routeAdded, new RouteBase[] {r});
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void cancelRouting() {
		if (routing) {
			routing = false;
			post(10, null);
		}
	}
	public RouteBase getRoute() { return route; }
	public void takeRoute(RouteBase r) { take(r); post(14, null); post(20, null); drive(); }
	public void takeRouteQuietly(RouteBase r) { take(r); post(14, null); }
	public void removeRoute() { route = null; stop(); post(25, null); }
	private void stop() { driving = false; handler.removeCallbacks(tick); }

	private void take(RouteBase r) {
		route = r;
		travelled = 0;
		nextVertex = 1;
	}

	public void startSimulation() { simulating = true; simPaused = false; post(16, null); drive(); }
	public void endSimulation() { if (simulating) { simulating = false; stop(); post(17, null); } }
	public boolean isInSimulation() { return simulating; }
	public void pauseSimulation() { simPaused = true; }
	public void resumeSimulation() { simPaused = false; }
	public boolean isSimulationPaused() { return simPaused; }
	/** km/h, as the app's speed choices are. */
	public void setSimulationSpeed(float speed) { simSpeed = speed; }

	private void drive() {
		handler.removeCallbacks(tick);
		driving = route instanceof PlainRoute;
		if (!driving) return;
		handler.postDelayed(tick, PERIOD);
	}

	/** One step of the car along the route: way points passed, the tracking data, the end. */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!driving || !(route instanceof PlainRoute)) {
				driving = false;
				return;
			}
			PlainRoute r = (PlainRoute) route;
			if (!(simulating && simPaused)) {
				float v = simulating && simSpeed > 0 ? simSpeed / 3.6f : r.speed;
				travelled = Math.min(r.getLength(), travelled + Math.round(v * PERIOD / 1000f));
				int last = r.getSegmentNumber();
				for (; nextVertex < last && travelled >= r.getDistanceAt(nextVertex); nextVertex++) {
					int p = r.getPlanIndex(nextVertex);
					if (p > 0) post(19, Integer.valueOf(p - 1));
				}
				tracking(r, v);
			}
			if (travelled >= r.getLength()) {
				driving = false;
				if (simulating) {
					simulating = false;
					post(17, null);
				} else {
					post(7, null);
				}
			} else {
				handler.postDelayed(this, PERIOD);
			}
		}
	};

	private void tracking(PlainRoute r, float speed) {
		int seg = r._getSegmentIndexByDistance(travelled), last = r.getSegmentNumber() - 1;
		NaviSessionData d = new NaviSessionData();
		d.carPos = r.pointAt(travelled);
		d.carOri = Math.round(NaviCoreUtil.car2Map(r.bearing(seg)));
		d.speed = speed;
		d.routeLength = r.getLength();
		d.travelledDistance = travelled;
		d.currentSegmentIndex = seg;
		d.roadName = r.getRoadName(seg);
		d.hasTurn = seg < last;
		d.nextRoadName = d.hasTurn ? r.getRoadName(seg + 1) : "";
		d.distanceToTurn = d.turnIconDistance = r.getSegmentEndDistance(seg) - travelled;
		d.curManeuverLength = r.getSegmentLength(seg);
		d.turnIconProgress = 100 - 100 * d.distanceToTurn / Math.max(1, d.curManeuverLength);
		// 1 the end, 2 a way point, 3 a turn at a bend
		int p = r.getPlanIndex(seg + 1);
		d.turnIcon = seg == last ? 1 : p > 0 ? 2 : 3;
		int turn = d.hasTurn ? (r.bearing(seg + 1) - r.bearing(seg) + 540) % 360 - 180 : 0;
		if (d.distanceToTurn <= LANE_DISTANCE) d.lanes = lanes(turn);
		d.suggestedMapScale = 1000;
		NaviProgressData pd = new NaviProgressData();
		pd.curDistance = travelled;
		pd.routeLength = d.routeLength;
		pd.remainingTime = Math.round((d.routeLength - travelled) / r.speed);
		NaviProgressMonitor.getInstance().update(pd);
		post(8, d);
		final GuidanceText text = new GuidanceText();
		text.action = d.turnIcon == 1 ? "到达终点" : d.turnIcon == 2 ? "到达途经点" : turn < -30 ? "左转" : turn > 30 ? "右转" : "直行";
		text.name = d.nextRoadName;
		text.turnIconId = d.turnIcon;
		final int distance = d.distanceToTurn;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (GuidanceTextGenerator g : new ArrayList<GuidanceTextGenerator>(generators)) g.changed(distance, text);
			}
		});
	}

	/** Three lanes (left and straight, straight, straight and right) for a turn of this many degrees, right positive. */
	private static String[] lanes(int turn) {
		String dir = turn < -30 ? "left" : turn > 30 ? "right" : "up";
		return new String[] {dir.equals("right") ? "leftup" : "leftup_" + dir, dir.equals("up") ? "up_up" : "up", dir.equals("left") ? "rightup" : "rightup_" + dir};
	}

	public void enableModule(int modules, boolean enable) { this.modules = enable ? this.modules | modules : this.modules & ~modules; }
	public void enableSound(boolean enable) { sound = enable; }
	public void enableVanGuide(boolean enable) { vanGuide = enable; }
	public void setDataPreference(int p) { dataPreference = p; }
	public void setNaviStartVoiceMode(int mode) { voiceMode = mode; }
	public void setSignalLostDelay(int ms) { signalLostDelay = ms; }
	public void setRouteUrlBase(String url) { routeUrlBase = url; }
	public void setEnrouteTiUrlBase(String url) { enrouteTiUrlBase = url; }

	public TTSRoleDescription[] TTSEnumRoles() { return new TTSRoleDescription[] {DEFAULT_ROLE}; }
	public void TTSSetRole(TTSRoleDescription r) { role = r; }
	public void TTSResetRole() { role = DEFAULT_ROLE; }

	/** No GPS log player here: loading fails, so the other debugger calls are never reached. */
	public boolean GPSDebuggerLoad(String path) { return false; }
	public int GPSDebuggerGetFrameNumber() { return 0; }
	public void GPSDebuggerPlay() {}
	public void GPSDebuggerPause() {}
	public void GPSDebuggerStop() {}
	public void GPSDebuggerSetSpeed(int speed) {}
	public void GPSDebuggerSetFrameByIndex(int index) {}
}
