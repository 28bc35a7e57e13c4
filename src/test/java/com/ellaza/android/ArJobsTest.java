package com.ellaza.android;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.LocationController;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.enavi.ar.callback.ArDataController;
import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;
import com.ellaza.enavi.ar.ui.display.PointScaler;
import com.ellaza.enavi.ar.ui.view.NewArLayoutView;
import com.ellaza.navipreview.R;
import com.zallalor.cardvr.CoreService;
import com.zallalor.cs.CoreClient;
import com.zallalor.cs.ICoreClientCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: the AR page from navigation, calibration, ADAS warnings and the car DVR client. The GL renderers
 * (route, lanes, turns, road names) get no GL context under Robolectric and are not drawn here.
 */
public class ArJobsTest extends AppTest {

	/** starts navigation and taps the AR button with the camera permission granted */
	NewArLayoutView openAr() throws Exception {
		start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// a fix, a route to a POI, then navigation (as NavigationJobsTest reaches it)
		LocationController.getInstance().requestLocation();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(116.3975);
		location.setLatitude(39.9085);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		idle();
		Poi end = new Poi();
		end.setName("王府井");
		end.setLon(11641750);
		end.setLat(3991450);
		RoutePlanPage plan = new RoutePlanPage();
		plan.getPageData().setSpecifyPoiPurpose(SpecifyPoiPurpose.ORIGIN);
		plan.getPageData().setPoi(end);
		go(plan);
		waitFor(() -> top().getClass() == RouteBrowsePage.class);
		NaviStatusController.InstanceHolder.INSTANCE.startNavi();
		waitFor(() -> top().getClass() == NaviCenterPage.class);
		// the AR page asks for landscape (orientation 6); Robolectric doesn't turn the screen by itself
		RuntimeEnvironment.setQualifiers("+land");
		subViewer(top().getViewer(), "explorerViewer").getContentView().performClick();
		idle();
		assertEquals(ArNaviCenterPage.class, top().getClass());
		return (NewArLayoutView) top().getViewer().getContentView().findViewById(R.id.ar_layout_view);
	}

	@Test
	public void arNaviFromNavigation() throws Exception {
		NewArLayoutView ar = openAr();
		assertEquals(View.VISIBLE, ar.getVisibility());
		assertTrue(ar.isAREnabled());
		assertEquals(View.INVISIBLE, MapManager.getInstance().getMapView().getVisibility());
		// the map button leaves AR: the 2D navigation page and the map come back
		subViewer(top().getViewer(), "mapSubViewer").getContentView().performClick();
		idle();
		assertEquals(NaviCenterPage.class, top().getClass());
		assertEquals(View.VISIBLE, MapManager.getInstance().getMapView().getVisibility());
	}

	@Test
	public void calibrationSavedAndApplied() throws Exception {
		NewArLayoutView ar = openAr();
		assertTrue(ar.isCalibrationVisible());
		View calibration = ar.findViewById(R.id.calibration_view);
		calibration.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		calibration.layout(0, 0, 1280, 720);
		// the user taps the confirm button
		Field bounds = calibration.getClass().getDeclaredField("buttonBounds");
		bounds.setAccessible(true);
		android.graphics.Rect button = (android.graphics.Rect) bounds.get(calibration);
		long now = System.currentTimeMillis();
		calibration.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
		calibration.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
		idle();
		assertEquals(View.GONE, calibration.getVisibility());
		// saved as the cross point scaled to the detector's frame, "xXy", which AdasSdkDetector.onInited parses
		android.graphics.Point point = PointScaler.scalePoint(640, 360, 1280, 720);
		assertEquals(point.x + "X" + point.y, SettingPreferencesConfig.CALIBRATION.get());
	}

	@Test
	public void adasWarningReachesViewAndSound() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		NewArLayoutView ar = openAr();
		SettingPreferencesConfig.CAR_START.set(true);
		// the detector reports "the car ahead starts" (4): the warning image shows and the alarm sounds
		ArDataController.getInstance().onWarning(4);
		idle();
		assertEquals(View.VISIBLE, ar.findViewById(R.id.new_ar_waringinfo).getVisibility());
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// with the setting off the same warning stays silent
		SettingPreferencesConfig.CAR_START.set(false);
		ArDataController.getInstance().onWarning(4);
		idle();
		assertEquals(1, players.size());
	}

	@Test
	public void dvrClientReachesService() throws Exception {
		start();
		Context context = RuntimeEnvironment.getApplication();
		CoreService service = Robolectric.buildService(CoreService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context.getPackageName(), CoreService.class.getName()), service.onBind(new Intent()));
		final boolean[] created = {false};
		// the callback CameraRenderer2 gives the client; only onCSCreate matters here
		ICoreClientCallback callback = (ICoreClientCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ICoreClientCallback.class}, (proxy, method, args) -> {
					if (method.getName().equals("onCSCreate")) {
						created[0] = true;
					}
					return method.getReturnType() == boolean.class ? false : null;
				});
		final CoreClient client = new CoreClient(context, callback);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return created[0];
			}
		});
		assertEquals("standin-1.0", client.getAppVersion());
		assertEquals(1, client.querySupportDvrDevices().size());
		client.select(1);
		client.startRecord();
		client.snapshot();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CoreService.COMMANDS.contains("snapshot 1");
			}
		});
		assertTrue(CoreService.COMMANDS.toString(), CoreService.COMMANDS.contains("startRecord 1"));
		client.release();
	}

	private static BaseViewer subViewer(BaseViewer viewer, String name) throws Exception {
		Field field = viewer.getClass().getDeclaredField(name);
		field.setAccessible(true);
		BaseViewer sub = (BaseViewer) field.get(viewer);
		assertNotNull(name, sub);
		return sub;
	}
}
