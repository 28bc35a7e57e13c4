package com.ellaza.android;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.ar.ArNaviCenterPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.enavi.ar.callback.ArDataController;
import com.ellaza.enavi.ar.preferences.SettingPreferencesConfig;
import com.ellaza.enavi.ar.render.EnhancedTurnRenderer;
import com.ellaza.enavi.ar.ui.display.PointScaler;
import com.ellaza.enavi.ar.ui.view.NewArLayoutView;
import com.ellaza.enavi.ar.ui.view.NewArViewer;
import com.ellaza.navipreview.R;
import com.zallalor.cardvr.CoreService;
import com.zallalor.cs.CoreClient;
import com.zallalor.cs.ICoreClientCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AR page from navigation, calibration, ADAS warnings and the car DVR client. The GL renderers
 * (route, lanes, turns, road names) get no GL context under Robolectric and are not drawn here.
 */
public class ArJobsTest extends AppTest {

	/**
	 * Starts navigation to a place found by search (its detail's 设为终点, then 开始导航), drags the map so that the AR
	 * button shows, and taps it with the camera permission granted.
	 */
	NewArLayoutView openAr() throws Exception {
		start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		NavigationJobsTest.routeToFound("王府井");
		click("开始导航");
		waitFor(() -> top().getClass() == NaviCenterPage.class);
		// the AR button shows while the map doesn't follow the car
		NavigationJobsTest.drag();
		View button = subViewer(top().getViewer(), "explorerViewer").getContentView();
		assertTrue(button.isShown() && hasSize(button));
		// the AR page asks for landscape (orientation 6); Robolectric doesn't turn the screen by itself
		RuntimeEnvironment.setQualifiers("+land");
		button.performClick();
		idle();
		assertEquals(ArNaviCenterPage.class, top().getClass());
		return (NewArLayoutView) top().getViewer().getContentView().findViewById(R.id.ar_layout_view);
	}

	@Test
	public void arNaviFromNavigation() throws Exception {
		NewArLayoutView ar = openAr();
		assertTrue(ar.isAREnabled());
		assertEquals(View.INVISIBLE, MapManager.getInstance().getMapView().getVisibility());
		// the car drives on along the route's last (and only) leg: AR shows the distance to the end
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(ar.isShown() && hasSize(ar));
		NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
		assertEquals(1, data.getTurnIcon());
		TextView distance = (TextView) ar.findViewById(R.id.distance);
		assertTrue(distance.isShown() && hasSize(distance));
		assertEquals(GISUtils.formatDistance(data.getDistanceToTurn(), GISUtils.DistanceUnit.CN),
				distance.getText() + "" + ((TextView) ar.findViewById(R.id.distance_unit)).getText());
	}

	@Test
	public void calibrationSavedThenMapNavi() throws Exception {
		NewArLayoutView ar = openAr();
		assertTrue(ar.isCalibrationVisible());
		View calibration = ar.findViewById(R.id.calibration_view);
		calibration.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		calibration.layout(0, 0, 1280, 720);
		Field bounds = calibration.getClass().getDeclaredField("buttonBounds");
		bounds.setAccessible(true);
		android.graphics.Rect button = (android.graphics.Rect) bounds.get(calibration);
		// the first tap, where the (not yet drawn) button lies, only hides the guide image
		touch(calibration, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
		touch(calibration, MotionEvent.ACTION_UP, button.centerX(), button.centerY());
		idle();
		assertEquals(View.VISIBLE, calibration.getVisibility());
		// the user drags the cross from the centre onto the horizon, then taps the confirm button
		touch(calibration, MotionEvent.ACTION_DOWN, 640, 360);
		touch(calibration, MotionEvent.ACTION_MOVE, 670, 330);
		touch(calibration, MotionEvent.ACTION_MOVE, 700, 300);
		touch(calibration, MotionEvent.ACTION_UP, 700, 300);
		touch(calibration, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
		touch(calibration, MotionEvent.ACTION_UP, button.centerX(), button.centerY());
		idle();
		assertEquals(View.GONE, calibration.getVisibility());
		// saved as the cross point scaled to the detector's frame, "xXy", which AdasSdkDetector.onInited parses
		android.graphics.Point point = PointScaler.scalePoint(700, 300, 1280, 720);
		assertEquals(point.x + "X" + point.y, SettingPreferencesConfig.CALIBRATION.get());
		// the buttons show again; the map button leaves AR for map navigation, which goes on
		View map = subViewer(top().getViewer(), "mapSubViewer").getContentView();
		assertTrue(map.isShown() && hasSize(map));
		map.performClick();
		idle();
		assertEquals(NaviCenterPage.class, top().getClass());
		assertEquals(View.VISIBLE, MapManager.getInstance().getMapView().getVisibility());
		assertTrue(NaviStatus.REAL_NAVI.isActive());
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

	@Test
	public void turnCodesFrom1012To1020ShowTheirOwnIcons() throws Exception {
		NewArLayoutView ar = openAr();
		NewArViewer viewer = (NewArViewer) ar.findViewById(R.id.new_ar_view);
		EnhancedTurnRenderer renderer = new EnhancedTurnRenderer(RuntimeEnvironment.getApplication());
		assertEquals(com.ellaza.enavi.ar.R.drawable.navi_big_turn_icons1014, viewer.mapTurnIcon(1014));
		assertEquals(com.ellaza.enavi.ar.R.drawable.navi_big_turn_icons1014, renderer.turnIconResource(1014));
		assertEquals(com.ellaza.enavi.ar.R.drawable.navi_big_turn_icons1020, viewer.mapTurnIcon(1020));
		assertEquals(com.ellaza.enavi.ar.R.drawable.navi_big_turn_icons1020, renderer.turnIconResource(1020));
	}

	private static void touch(View view, int action, int x, int y) {
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static BaseViewer subViewer(BaseViewer viewer, String name) throws Exception {
		Field field = viewer.getClass().getDeclaredField(name);
		field.setAccessible(true);
		BaseViewer sub = (BaseViewer) field.get(viewer);
		assertNotNull(name, sub);
		return sub;
	}
}
