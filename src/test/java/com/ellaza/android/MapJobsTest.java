package com.ellaza.android;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.intermediate.map.MapView2;
import com.ellaza.android.manager.DownloadManager;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.announce.TrafficAnnounceManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.OverlayConstants;
import com.ellaza.android.manager.overlay.OverlayItem;
import com.ellaza.android.manager.overlay.OverlayManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.page.StarMapPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.MapIconView;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.viewer.mapicon.CompassIconViewer;
import com.ellaza.android.viewer.mapicon.MyLocationViewer;
import com.ellaza.android.viewer.mapicon.TrafficViewer;
import com.ellaza.android.viewer.mapicon.WeatherViewer;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navipreview.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 3: the home map, its camera, overlays, the star map and the traffic service, from MainActivity's start. */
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
		// traffic on and off
		View traffic = icon(new TrafficViewer().getViewId());
		ImageView trafficIcon = ((MapIconView) traffic).getIconView();
		traffic.performClick();
		assertEquals(0xFF43A047, ((GradientDrawable) trafficIcon.getDrawable()).getColor().getDefaultColor());
		traffic.performClick();
		assertEquals(0xFF9E9E9E, ((GradientDrawable) trafficIcon.getDrawable()).getColor().getDefaultColor());
		// locate me: the map centres on the fix
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(40.0);
		DownloadManager.getInstance().onLocationChanged(fix);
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

	@Test
	public void starMapOpens() {
		start();
		go(new StarMapPage());
		assertTrue(top() instanceof StarMapPage);
		// the compass over the satellites' signal bars
		assertTrue(((ViewGroup) top().getViewer().getContentView()).getChildCount() >= 2);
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

	@Test
	public void trafficDestinationAndWeatherFromTheirServers() throws Exception {
		start();
		TrafficAnnounceManager.InstanceHolder.instance.startFrontEventPolling();
		waitFor(asked("GET 192.168.145.80/getFrontEvent?lonlat="));

		// the first fix: the predicted destination is asked for and shown on the home page
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.397);
		fix.setLatitude(39.908);
		DownloadManager.getInstance().onLocationChanged(fix);
		waitFor(asked("GET alp.example/ntd_destination/forecast/destination?guid="));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return findText(top().getViewer().getContentView(), "猜你要去：") != null;
			}
		});

		final WeatherViewer weather = new WeatherViewer();
		weather.requestForecast();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return weather.getForecast().endsWith("°");
			}
		});
		assertTrue(loopback.Services.requests().toString().contains("drive.navi.example/opentsp/cms/api/weather/v2/forecastByLocation?lon=116.397&lat=39.908"));
	}
}
