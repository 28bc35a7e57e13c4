package com.ellaza.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.bean.announce.FrontEventsBean;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.TrafficController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapView2;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.announce.AnnounceCache;
import com.ellaza.android.manager.announce.EventOverlays;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.OverlayConstants;
import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.page.StarMapPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.MapIconView;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.viewer.StatusViewer;
import com.ellaza.android.viewer.mapicon.CompassIconViewer;
import com.ellaza.android.viewer.mapicon.MyLocationViewer;
import com.ellaza.android.viewer.mapicon.TrafficViewer;
import com.ellaza.android.viewer.mapicon.WeatherViewer;
import com.ellaza.android.viewer.search.recycleview.ExpandableChildLayout;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.ScaleView;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navipreview.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home map, its camera, overlays, the star map and the traffic service, from MainActivity's start. */
public class MapJobsTest extends AppTest {

	private static Poi poi(String name, int x, int y) {
		Poi p = new Poi();
		p.setName(name);
		p.setPoint(new Point(x, y));
		p.setNaviPoint(new Point(x, y));
		return p;
	}

	private View icon(int id) {
		View v = top().getViewer().getContentView().findViewById(id);
		assertTrue(v instanceof MapIconView && v.isShown());
		return v;
	}

	private ImageView zoomIcon(String sign) {
		ArrayList<View> found = new ArrayList<>();
		top().getViewer().getContentView().findViewsWithText(found, sign, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, found.size());
		assertTrue(sign + " drawn", hasSize(found.get(0)));
		return (ImageView) found.get(0);
	}

	@Test
	public void homeMapIconsReachTheirControllers() {
		start();
		MapView2 map = MapManager.getInstance().getMapView();
		assertTrue(map.getParent() == view(R.id.main_map_container));
		MapCameraController camera = MapCameraController.getInstance();
		// zoom in and out, a level each
		camera.setZoomLevel(10);
		idle();
		zoomIcon("+").performClick();
		assertEquals(11f, camera.getZoomLevel(), 0.01f);
		zoomIcon("-").performClick();
		zoomIcon("-").performClick();
		assertEquals(9f, camera.getZoomLevel(), 0.01f);
		// traffic: the icon shows the switch that navigation reads (on at first), and turns it off and on
		View traffic = icon(new TrafficViewer().getViewId());
		ImageView trafficIcon = ((MapIconView) traffic).getIconView();
		assertEquals(0xFF43A047, ((GradientDrawable) trafficIcon.getDrawable()).getColor().getDefaultColor());
		traffic.performClick();
		assertEquals(0xFF9E9E9E, ((GradientDrawable) trafficIcon.getDrawable()).getColor().getDefaultColor());
		assertFalse(TrafficController.SingletonHolder.INSTANCE.isTrafficEnabled());
		traffic.performClick();
		assertEquals(0xFF43A047, ((GradientDrawable) trafficIcon.getDrawable()).getColor().getDefaultColor());
		assertTrue(TrafficController.SingletonHolder.INSTANCE.isTrafficEnabled());
		// locate me: the map centres on the fix
		NavigationJobsTest.locate(116.5, 40.0);
		icon(BasicManager.getInstance().getViewer(MyLocationViewer.class).getViewId()).performClick();
		idle();
		assertEquals(new Point(11650000, 4000000), camera.getWorldCenter());
		// the compass: its needle turns against the heading; a click to heading up and back sets north up
		camera.setHeading(90);
		idle();
		View compass = icon(new CompassIconViewer().getViewId());
		assertEquals(-90f, ((MapIconView) compass).getIconView().getRotation(), 0.01f);
		compass.performClick();
		compass.performClick();
		idle();
		assertEquals(0f, camera.getHeading(), 0.01f);
		assertEquals(0f, ((MapIconView) compass).getIconView().getRotation(), 0.01f);
		// the weather: the forecast for the fix as a web page
		icon(BasicManager.getInstance().getViewer(WeatherViewer.class).getViewId()).performClick();
		idle();
		assertTrue(top() instanceof WebPage);
		activity.onBackPressed();
		idle();
		icon(R.id.id_map_icon_activity);
		// the user centre: "my" in portrait (the my icon shows in landscape)
		top().getViewer().getContentView().findViewById(R.id.tv_my).performClick();
		idle();
		assertTrue(top() instanceof UserCenterPage);
	}

	@Test
	public void landscapeHomeHasTheAroundAndMyIcons() {
		RuntimeEnvironment.setQualifiers("land");
		start();
		icon(R.id.id_map_icon_around).performClick();
		idle();
		assertTrue(top() instanceof SearchNearbyPage);
		activity.onBackPressed();
		idle();
		icon(R.id.id_map_icon_my).performClick();
		idle();
		assertTrue(top() instanceof UserCenterPage);
	}

	@Test
	public void cameraZoomMoveHeadingAndFit() {
		start();
		MapCameraController camera = MapCameraController.getInstance();
		MapRenderer renderer = MapManager.getInstance().getMapView().getMapRenderer();
		camera.setZoomLevel(10);
		camera.setWorldCenter(new Point(11639000, 3990000));
		camera.setHeading(90);
		idle();
		assertEquals(10f, renderer.getZoomLevel(), 0.01f);
		assertEquals(new Point(11639000, 3990000), renderer.getWorldCenter());
		assertEquals(90f, camera.getHeading(), 0.01f);
		camera.fitWorldArea(new Rect(11630000, 3980000, 11650000, 4000000));
		idle();
		assertEquals(new Point(11640000, 3990000), renderer.getWorldCenter());
		// the zoom level stays inside the range the zoom icons are enabled by
		// and the zoom icons are enabled by that range
		camera.setZoomLevel(camera.getMaxZoomLevel() + 5);
		idle();
		assertEquals(camera.getMaxZoomLevel(), camera.getZoomLevel(), 0.01f);
		assertFalse(zoomIcon("+").isEnabled());
		assertTrue(zoomIcon("-").isEnabled());
		camera.setZoomLevel(camera.getMinZoomLevel() - 5);
		idle();
		assertEquals(camera.getMinZoomLevel(), camera.getZoomLevel(), 0.01f);
		assertTrue(zoomIcon("+").isEnabled());
		assertFalse(zoomIcon("-").isEnabled());
		camera.setZoomLevel(10);
		idle();
		assertTrue(zoomIcon("+").isEnabled() && zoomIcon("-").isEnabled());
	}

	@Test
	public void overlaysAddedAndRemoved() throws Exception {
		start();
		OverlayManager overlays = OverlayManager.getInstance();
		MapRenderer renderer = MapManager.getInstance().getMapRenderer();
		OverlayItem<Point> mark = new OverlayItem<Point>(new Point(11639000, 3990000)) {
			@Override
			public void update() {
				addAnnotation(new Annotation(OverlayConstants.ZLEVEL_28000, getValue(), 2001, OverlayItem.DEFAULT_ICON));
			}
		};
		overlays.addMark(mark);
		assertTrue(renderer.getAnnotations().contains(mark.getMark()));
		assertTrue(overlays.containsMark(mark));
		overlays.removeMark(mark);
		assertFalse(renderer.getAnnotations().contains(mark.getMark()));

		Poi favourite = poi("收藏", 11640000, 3991000);
		overlays.addFavorite(favourite);
		assertTrue(overlays.indexOfFavorite(favourite.getPoiItem()) >= 0);
		overlays.removeFavorite(favourite);
		assertEquals(-1, overlays.indexOfFavorite(favourite.getPoiItem()));

		// a route line from the engine's route for a plan
		NaviRouteManager routes = NaviRouteManager.getInstance();
		routes.cleanup().setStartPoi(poi("起点", 11639000, 3990000));
		routes.cleanup().setEndPoi(poi("终点", 11641000, 3991000));
		RouteNavigator.getInstance().navigateRoute(null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return NaviRouteManager.getInstance().getRouteInfos().length > 0;
			}
		});
		// the navigation status controller, joined at start, opens the routes' page
		waitFor(() -> top() instanceof RouteBrowsePage);
		RouteInfo2 route = routes.getCurrentRoute();
		assertTrue(route.getLength() > 2000 && route.getLength() < 2100);
		RouteOverlay line = new RouteOverlay(route.getRouteBase());
		overlays.setRouteOverlays(line);
		assertTrue(renderer.getOverlays().contains(line));
		overlays.setRouteOverlays();
		assertFalse(renderer.getOverlays().contains(line));
	}

	/** What a view draws: its texts and its turns. */
	private static final class Drawn extends Canvas {
		final List<String> texts = new ArrayList<String>();
		final List<Float> turns = new ArrayList<Float>();

		Drawn(View v) {
			super(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
			v.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}

		@Override
		public void rotate(float degrees) {
			turns.add(degrees);
			super.rotate(degrees);
		}
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The device's compass (orientation sensor) reads this bearing. */
	private static void bearing(float degrees) {
		Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] {degrees, 0, 0}).setTimestamp(System.nanoTime()).build());
		idle();
	}

	@Test
	public void starMapShowsTheSatellitesGpsStateAndHeading() throws Exception {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		start();
		NavigationJobsTest.locate(116.3975, 39.9085);
		// a long press on the home compass opens the star map
		assertTrue(icon(new CompassIconViewer().getViewId()).performLongClick());
		idle();
		assertTrue(top() instanceof StarMapPage);
		// seven satellites heard, one silent; the device points north-east
		GnssStatus.Builder satellites = new GnssStatus.Builder();
		for (int svid = 1; svid <= 8; svid++) {
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, svid < 8 ? 32f : 0f, 40f, svid * 40f, true, true, true, false, 0f, false, 0f);
		}
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(satellites.build());
		bearing(45);
		// the signal shows the count (GPS connected, no weak sign), the compass needle turns against the bearing
		assertTrue(hasSize(root()));
		Drawn drawn = new Drawn(root());
		assertTrue(drawn.texts.toString(), drawn.texts.contains("7"));
		assertFalse(drawn.texts.contains("弱"));
		assertTrue(drawn.turns.toString(), drawn.turns.contains(-45f));
	}

	/** A turned map (heading up, the device pointing east): a drag keeps the world point under the finger. */
	@Test
	public void dragOnATurnedMapMovesTheCentreWithTheFinger() {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		start();
		icon(new CompassIconViewer().getViewId()).performClick();
		bearing(90);
		MapCameraController camera = MapCameraController.getInstance();
		assertEquals(90f, camera.getHeading(), 0.01f);
		MapView2 map = MapManager.getInstance().getMapView();
		MapRenderer renderer = map.getMapRenderer();
		Point grabbed = renderer.getWorldCenter();
		PointF at = renderer.world2screen(grabbed);
		long now = android.os.SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		for (int step = 1; step <= 4; step++) {
			map.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, at.x - step * 20, at.y + step * 25, 0));
		}
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at.x - 80, at.y + 100, 0));
		idle();
		PointF after = renderer.world2screen(grabbed);
		assertEquals(at.x - 80, after.x, 2f);
		assertEquals(at.y + 100, after.y, 2f);
	}

	/** Before the first fix a long press on the map shows the place's bubble (distances from the map's centre). */
	@Test
	public void longPressBeforeAFixShowsTheBubble() throws Exception {
		start();
		assertFalse(DownloadManager.getInstance().isLocated());
		View map = MapManager.getInstance().getMapView();
		assertTrue(hasSize(map));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.getWidth() / 3f, map.getHeight() / 3f, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, map.getWidth() / 3f, map.getHeight() / 3f, 0));
		idle();
		final AnnotationPanelController bubble = AnnotationPanelController.SingletonHolder.INSTANCE;
		assertTrue(bubble.isShowing());
		final String loading = activity.getString(R.string.inverse_geocode_loading);
		waitFor(() -> !loading.equals(bubble.getPoiInfo().getName()) && bubble.getPoiInfo().getAddress() != null);
		View panel = BasicManager.getInstance().getViewer(StatusViewer.class).getContentView();
		assertTrue(hasSize(panel));
		assertTrue(find(panel, bubble.getPoiInfo().getAddress()) != null);
	}

	private static Callable<Boolean> asked(final String prefix) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (String r : loopback.Services.requests()) {
					if (r.startsWith(prefix)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/** The first shown view of that type under v. */
	private static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown()) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = first(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static TextView findText(View v, String part) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(part) && v.isShown()) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = findText(((ViewGroup) v).getChildAt(i), part);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The first fix: the home page shows the guessed destination, and its weather icon the forecast there, untapped. */
	@Test
	public void firstFixShowsTheDestinationAndTheWeather() throws Exception {
		start();
		final View weather = icon(BasicManager.getInstance().getViewer(WeatherViewer.class).getViewId());
		assertTrue(findText(weather, "°") == null);
		NavigationJobsTest.locate(116.397, 39.908);
		await("猜你要去：");
		waitFor(() -> findText(weather, "°") != null && hasSize(findText(weather, "°")));
		assertTrue(loopback.Services.requests().toString().contains("drive.navi.example/opentsp/cms/api/weather/v2/forecastByLocation?lon=116.397&lat=39.908"));
	}

	/** A traffic event reported in four rounds in a row keeps its mark when its first round leaves the cache. */
	@Test
	public void trafficEventStillReportedKeepsItsMark() {
		start();
		List<Overlay> overlays = MapManager.getInstance().getMapRenderer().getOverlays();
		int before = overlays.size();
		LinkedList<List<FrontEventsBean.Contents>> cache = new LinkedList<List<FrontEventsBean.Contents>>();
		for (int round = 0; round < 4; round++) {
			List<FrontEventsBean.Contents> events = Collections.singletonList(new Gson().fromJson(
					"{\"eventId\":\"e1\",\"eventType\":1,\"lonlat\":\"116.4,39.9\"}", FrontEventsBean.Contents.class));
			EventOverlays.addEventOverlays(events, cache);
			AnnounceCache.cacheEvent(events, cache);
		}
		assertEquals(before + 1, overlays.size());
	}

	/** The scale bar on generation 3 data: its imperial bar labelled in miles and feet, and a bar as long as its label. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scaleBarLabelsItsImperialBarAndHasALength() {
		start();
		ScaleView scale = new ScaleView(activity);
		scale.setMapView(MapManager.getInstance().getMapView());
		scale.enableInchScale(true);
		final List<String> texts = new ArrayList<String>();
		final float[] furthest = {0};
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				furthest[0] = Math.max(furthest[0], x);
			}
		};
		for (int level = 0; level < 20; level++) {
			scale.updateScale(level);
			scale.draw(canvas);
		}
		assertEquals("[1000km, 500mi]", texts.subList(0, 2).toString());
		for (int i = 1; i < texts.size(); i += 2) {
			assertTrue(texts.toString(), texts.get(i).endsWith("mi") || texts.get(i).endsWith("ft"));
		}
		// the label sits over the middle of its bar, which starts at x = 2
		assertTrue(String.valueOf(furthest[0]), furthest[0] > 12);
	}

	/** Navigation started from a searched place: the traffic events ahead and the road conditions are announced while it runs. */
	@Test
	public void trafficAnnouncedWhileNavigating() throws Exception {
		start();
		NavigationJobsTest.locate(116.3975, 39.9085);
		tap(R.id.page_title);
		assertTrue(top() instanceof SearchCenterPage);
		EditText box = first(root(), EditText.class);
		box.setText("天安门");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> top() instanceof SearchResultPage);
		hasSize(root());
		// the first result's "到这去" button drives there
		ViewGroup row = first(root(), ExpandableChildLayout.class);
		View goHere = null;
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).getBackground() instanceof LayerDrawable && hasSize(row.getChildAt(i))) {
				goHere = row.getChildAt(i);
			}
		}
		assertTrue(goHere != null && goHere.performClick());
		waitFor(() -> top() instanceof NaviCenterPage);
		waitFor(asked("GET 192.168.145.80/getFrontEvent?lonlat="));
		waitFor(() -> NaviSpeaker.getSpoken().contains("前方1公里京津塘高速发生交通事故，占用右侧车道"));
		waitFor(asked("GET tmc.example/tmc/broadcast/getRoadTmc?roadName="));
		waitFor(() -> NaviSpeaker.getSpoken().contains("京承高速出京方向望和桥至来广营桥拥堵，约3公里"));
	}
}
