package com.ellaza.android;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.bean.ExitNaviConfig;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.NaviRouteEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeCenterPage;
import com.ellaza.android.page.electron.ElectronEyeListPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.viewer.search.recycleview.ExpandableChildLayout;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.route.RouteChooseViewer;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.settings.VoiceSettings;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.navipreview.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.junit.Assert.*;

/** Route planning, route choice, navigation, simulation, electronic eye, HUD and guide pages. */
public class NavigationJobsTest extends AppTest {

	static Poi poi(String name, int lon, int lat) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setLon(lon);
		poi.setLat(lat);
		return poi;
	}

	/** The device reports a GPS fix; the program's location source listens from its start. */
	static void locate(double lon, double lat) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lon);
		location.setLatitude(lat);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(manager).simulateLocation(location);
		idle();
	}

	static Object field(Object target, String name) throws Exception {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// the superclass holds it
			}
		}
		throw new NoSuchFieldException(name);
	}

	static void waitForTop(final Class<? extends BasePage> page) throws Exception {
		waitFor(() -> top() != null && top().getClass() == page);
	}

	static TextView text(View view, String start) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = text(((ViewGroup) view).getChildAt(i), start);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	TextView text(String start) {
		return text(activity.getWindow().getDecorView(), start);
	}

	/** Taps the view whose text starts so. */
	void tapText(String start) {
		text(start).performClick();
		idle();
	}

	/** From a POI's detail ("plan from here", SearchDetailViewer.openRoutePlan) to the routes. */
	static void planTo(Poi end) throws Exception {
		locate(116.3975, 39.9085);
		RoutePlanPage page = new RoutePlanPage();
		page.getPageData().setSpecifyPoiPurpose(SpecifyPoiPurpose.ORIGIN);
		page.getPageData().setPoi(end);
		go(page);
		waitForTop(RouteBrowsePage.class);
	}

	static NaviStatusController controller() {
		return NaviStatusController.InstanceHolder.INSTANCE;
	}

	@Test
	public void planRoute() throws Exception {
		start();
		planTo(poi("天安门东", 11641750, 3991850));
		assertTrue(ControllerHelper.InstanceHolder.INSTANCE.getRoutes().length > 0);
		assertEquals("天安门东", NaviRouteManager.getInstance().getRoutePoisInfo().getEndPoi().getFitName());
		assertTrue(NaviStatus.NAVI_RELATED.isActive());
	}

	@Test
	public void planRules() throws Exception {
		start();
		locate(116.3975, 39.9085);
		go(new RoutePlanPage());
		// no destination: the title's route button refuses, nothing is routed
		text("搜索").performClick();
		idle();
		assertEquals(RoutePlanPage.class, top().getClass());
		assertEquals(activity.getString(R.string.wait_end_poi), ShadowToast.getTextOfLatestToast());
		assertFalse(NaviRouteManager.getInstance().isRouting());

		Object viewer = top().getViewer();
		Object chooser = field(viewer, "routeChooser");
		// swap: the start (my position) becomes the end, and a swapped plan never takes my position as start
		((RouteChooseViewer.OnStartClickListener) ((Reference<?>) field(chooser, "startListenerRef")).get()).onStartClick();
		idle();
		assertNull(field(viewer, "startPoi"));
		assertEquals(activity.getString(R.string.my_location), ((Poi) field(viewer, "endPoi")).getFitName());
		text("搜索").performClick();
		idle();
		assertEquals(activity.getString(R.string.wait_start_poi), ShadowToast.getTextOfLatestToast());
		// at most three via points; a tap on a via removes it
		RouteChooseViewer.OnAddClickListener add = (RouteChooseViewer.OnAddClickListener) ((Reference<?>) field(chooser, "addListenerRef")).get();
		for (int i = 0; i < 4; i++) {
			add.onAddClick();
		}
		assertEquals(3, ((List<?>) field(viewer, "viaNames")).size());
		((RouteChooseViewer.OnViaClickListener) ((Reference<?>) field(chooser, "viaListenerRef")).get()).onViaClick(0);
		assertEquals(2, ((List<?>) field(viewer, "viaNames")).size());
	}

	/** A place picked on the search page that the home or company button opened comes back to the plan. */
	static RoutePlanPage picked(SpecifyPoiPurpose purpose, Poi poi) {
		RoutePlanPage page = new RoutePlanPage();
		page.getPageData().setSpecifyPoiPurpose(purpose);
		page.getPageData().setPoiReturn(poi);
		return page;
	}

	@Test
	public void homeAndCompany() throws Exception {
		start();
		locate(116.3975, 39.9085);
		go(picked(SpecifyPoiPurpose.HOME, poi("家", 11630000, 3995000)));
		Context context = activity;
		assertEquals("家", FavoriteProviderUtil.queryOftenAddressByTrench(context, 1, false).getFitName());
		assertEquals(RoutePlanPage.class, top().getClass());
		// the company may not be where home is
		go(picked(SpecifyPoiPurpose.COMPANY, poi("公司", 11630000, 3995000)));
		assertNull(FavoriteProviderUtil.queryOftenAddressByTrench(context, 2, false));
		// the home button of a new plan routes home from my position
		go(new RoutePlanPage());
		((BaseViewer) field(top().getViewer(), "homeViewer")).getContentView().performClick();
		waitForTop(RouteBrowsePage.class);
		assertEquals("家", NaviRouteManager.getInstance().getRoutePoisInfo().getEndPoi().getFitName());
		assertEquals(activity.getString(R.string.my_location), NaviRouteManager.getInstance().getRoutePoisInfo().getStartPoi().getFitName());
	}

	@Test
	public void homeRouteLeavesTheLastPlansVias() throws Exception {
		start();
		locate(116.3975, 39.9085);
		go(picked(SpecifyPoiPurpose.HOME, poi("家", 11630000, 3995000)));
		// a plan through a via point
		RoutePlanPage plan = picked(SpecifyPoiPurpose.VIAS_AND_END, poi("天安门东", 11641750, 3991850));
		plan.getPageData().setPois(poi("途经", 11635000, 3993000));
		go(plan);
		waitForTop(RouteBrowsePage.class);
		assertEquals(1, NaviRouteManager.getInstance().getRoutePoisInfo().getViaPois().size());
		// the home button of a new plan routes straight home
		go(new RoutePlanPage());
		((BaseViewer) field(top().getViewer(), "homeViewer")).getContentView().performClick();
		waitForTop(RouteBrowsePage.class);
		assertEquals("家", NaviRouteManager.getInstance().getRoutePoisInfo().getEndPoi().getFitName());
		assertTrue(NaviRouteManager.getInstance().getRoutePoisInfo().getViaPois().isEmpty());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chooseRoute() throws Exception {
		start();
		routeToFound("王府井");
		// the route passes Beijing's restrictions: the route page shows its panel
		assertTrue(view(R.id.restriction_panel).isShown());
		// the route card shows the route's name with its time and length; a tap on it shows the next route
		assertTrue(ControllerHelper.InstanceHolder.INSTANCE.getRoutes().length > 1);
		assertTrue(drawn(view(R.id.id_route_browse_bottom)).startsWith("方案1"));
		// its texts (each fully inked pixel of the card alone) stand on the page's opaque backing, far from their colour
		// (a contrast of 3:1 or more)
		View card = view(R.id.id_route_browse_bottom);
		Bitmap page = Bitmap.createBitmap(root().getWidth(), root().getHeight(), Bitmap.Config.ARGB_8888);
		root().draw(new Canvas(page));
		Bitmap ink = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		card.draw(new Canvas(ink));
		int backing = page.getPixel(card.getLeft() + 1, card.getTop() + 1), inked = 0;
		assertEquals(255, Color.alpha(backing));
		for (int x = 0; x < ink.getWidth(); x++) {
			for (int y = 0; y < ink.getHeight(); y++) {
				if (Color.alpha(ink.getPixel(x, y)) == 255) {
					inked++;
					assertTrue(contrast(ink, backing, x, y, x + 1, y + 1) >= 3);
				}
			}
		}
		assertTrue(inked > 0);
		// and its buttons leave the route's drawn text clear
		Bitmap text = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		card.getBackground().draw(new Canvas(text));
		View buttons = (View) find(card, "开始导航").getParent();
		for (int x = buttons.getLeft(); x < buttons.getRight(); x++) {
			for (int y = buttons.getTop(); y < buttons.getBottom(); y++) {
				assertEquals(0, Color.alpha(text.getPixel(x, y)));
			}
		}
		tapShown(R.id.id_route_browse_bottom);
		assertEquals(1, ControllerHelper.InstanceHolder.INSTANCE.getSelectedIndex());
		assertSame(NaviRouteManager.getInstance().getRouteInfos()[1], NaviRouteManager.getInstance().getCurrentRoute());
		assertTrue(drawn(view(R.id.id_route_browse_bottom)).startsWith("方案2"));
		// turned to landscape, the page shows the routes on a filled card (its drawing's colour where nothing is drawn):
		// the route's text (left of and above the buttons) and each button's text reach 3:1 or more from that fill, and
		// the card's drawing (its dots) leaves each button's text clear; a tap shows the next route
		turn("land");
		card = view(R.id.id_route_browse_bottom);
		assertTrue(drawn(card).startsWith("方案2"));
		ink = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		card.draw(new Canvas(ink));
		text = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		card.getBackground().draw(new Canvas(text));
		int fill = text.getPixel(1, 1);
		ViewGroup row = (ViewGroup) find(card, "开始导航").getParent();
		assertTrue(contrast(ink, fill, 0, 0, row.getLeft(), row.getTop()) >= 3);
		for (int i = 0; i < row.getChildCount(); i++) {
			View b = row.getChildAt(i);
			int l = row.getLeft() + b.getLeft() + b.getPaddingLeft(), t = row.getTop() + b.getTop() + b.getPaddingTop();
			int r = row.getLeft() + b.getRight() - b.getPaddingRight(), bottom = row.getTop() + b.getBottom() - b.getPaddingBottom();
			assertTrue(contrast(ink, fill, l, t, r, bottom) >= 3);
			assertEquals(1, contrast(text, fill, l, t, r, bottom), 0);
		}
		tapShown(R.id.id_route_browse_bottom);
		assertTrue(drawn(view(R.id.id_route_browse_bottom)).startsWith("方案3"));
		// the restriction panel's details open the area rules of the selected route
		tapShown(R.id.tv_show_detail);
		assertEquals(AreaRulePage.class, top().getClass());
		await("限行区域 1：途经");
		activity.onBackPressed();
		idle();
		assertEquals(RouteBrowsePage.class, top().getClass());
		// back on the routes, the title still has its back and avoid buttons; the avoid menu's preference plans
		// again: highways first leaves one route
		find("返回");
		click(activity.getString(R.string.route_plan_avoid));
		assertTrue(((BaseViewer) field(top().getViewer(), "menuViewer")).isAttached());
		clickShown("高速优先");
		waitFor(() -> !NaviRouteManager.getInstance().isRouting() && ControllerHelper.InstanceHolder.INSTANCE.getRoutes().length == 1);
	}

	/** Planned again while a plan runs: once the first is done, cancelling stops the second one. */
	@Test
	public void cancelQueuedPlan() throws Exception {
		start();
		planTo(poi("王府井", 11641750, 3991450));
		final List<NaviRouteEventInfo.Type> seen = new java.util.ArrayList<NaviRouteEventInfo.Type>();
		Listener.GenericListener<NaviRouteEventInfo> listener = e -> seen.add(e.getEvent());
		NaviRouteManager.getInstance().addRouteListener(listener);
		NaviRouteManager.getInstance().startNavi(null);
		NaviRouteManager.getInstance().startNavi(null);
		for (int i = 0; i < 1000 && !seen.contains(NaviRouteEventInfo.Type.COMPLETE); i++) {
			ShadowLooper.runMainLooperOneTask();
		}
		NaviRouteManager.getInstance().cancelRouting();
		waitFor(() -> seen.size() >= 4);
		assertEquals(NaviRouteEventInfo.Type.CANCEL, seen.get(seen.size() - 1));
	}

	@Test
	public void autoStartFromPoiDetail() throws Exception {
		start();
		locate(116.3975, 39.9085);
		// "to here" on a POI's detail asks for navigation as soon as the route is there
		RouteNavigator.getInstance().goToEndPoint(poi("王府井", 11641750, 3991450));
		waitForTop(NaviCenterPage.class);
		assertTrue(NaviStatus.NAVIGATING.isActive());
		assertTrue(NaviStatus.REAL_NAVI.isActive());
	}

	@Test
	public void routeSegments() throws Exception {
		start();
		planTo(poi("王府井", 11641750, 3991450));
		tapText("路段");
		assertEquals(RouteSegmentBrowsePage.class, top().getClass());
		TextView summary = text(((ViewGroup) top().getViewer().getContentView()), "");
		assertTrue(summary.getText().toString().contains("米") || summary.getText().toString().contains("公里"));
		// walking, the same button shows the walk's segments
		PageManager.back();
		idle();
		controller().setWalkMode(true);
		waitFor(() -> !NaviRouteManager.getInstance().isRouting() && ControllerHelper.InstanceHolder.INSTANCE.getRoutes().length > 0);
		tapText("路段");
		assertEquals(RouteSegmentBrowseForWalkPage.class, top().getClass());
		assertTrue(((ViewGroup) top().getViewer().getContentView()).getChildCount() > 1);
	}

	@Test
	public void resumeInterrupted() throws Exception {
		start();
		planTo(poi("王府井", 11641750, 3991450));
		tapText("开始导航");
		waitForTop(NaviCenterPage.class);
		// the program starts again while the navigation was going on: it is offered again
		launch();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForTop(NaviCenterPage.class);
		assertEquals("王府井", NaviRouteManager.getInstance().getRoutePoisInfo().getEndPoi().getFitName());
		assertTrue(NaviStatus.REAL_NAVI.isActive());
	}

	@Test
	public void navigate() throws Exception {
		start();
		routeToFound("王府井");
		click("开始导航");
		waitForTop(NaviCenterPage.class);
		assertTrue(NaviStatus.REAL_NAVI.isActive());
		assertTrue(NaviStatus.TRACK_NAVI.isActive());
		// the car moves along the route: the guidance title shows the distance to the next maneuver and what to do
		// there (the title draws the number apart from its unit), the panel the way left
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
		String distance = GISUtils.formatDistance(data.getDistanceToTurn(), GISUtils.DistanceUnit.CN);
		String title = drawn(view(R.id.id_navigate_center_title));
		assertTrue(title, title.startsWith(distance.replaceFirst("^([0-9.]+)", "$1|") + "到达终点|"));
		assertEquals("剩余 " + GISUtils.formatDistance(data.getRemainingDistance(), GISUtils.DistanceUnit.CN), await("剩余 "));
		// a drag on the map leaves tracking; 10 s later (measured on the wall clock), with the car 30 m on, the map
		// follows the car again
		drag();
		assertTrue(NaviStatus.UNTRACK_NAVI.isActive());
		Thread.sleep(10000);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(NaviStatus.UNTRACK_NAVI.isActive());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(NaviStatus.TRACK_NAVI.isActive());
		assertFalse(NaviStatus.UNTRACK_NAVI.isActive());
		// the user's exit, confirmed in the dialog, goes back to the routes, with their title's buttons
		click("退出");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(RouteBrowsePage.class, top().getClass());
		assertFalse(NaviStatus.NAVIGATING.isActive());
		find(activity.getString(R.string.route_plan_avoid));
		find("返回");
	}

	@Test
	public void exitConfigTargets() throws Exception {
		start();
		planTo(poi("王府井", 11641750, 3991450));
		// arriving ends real navigation on the home page (under the trip's mileage, once the car has moved)
		controller().startNavi();
		waitForTop(NaviCenterPage.class);
		controller().exitOrFinishSafe(true);
		idle();
		if (top() instanceof MileageDetailPage) {
			activity.onBackPressed();
			idle();
		}
		assertEquals(IndexPage.class, top().getClass());
		assertFalse(NaviStatus.NAVI_WALK.isActive() || NaviStatus.REAL_NAVI.isActive());
		// a config of its own runs only its own operation: the page stays
		planTo(poi("西单", 11637350, 3990650));
		controller().startNavi();
		waitForTop(NaviCenterPage.class);
		controller().exitNaviWithConfig(ExitNaviConfig.getForceExitConfigInstance(true));
		idle();
		assertEquals(NaviCenterPage.class, top().getClass());
		assertFalse(NaviStatus.NAVIGATING.isActive());
		// not navigating, no config is needed; navigating, it is
		controller().exitNaviWithConfig(null);
		controller().startSimulateNavi();
		try {
			controller().exitNaviWithConfig(null);
			fail("a null exit config while navigating");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void walkAndSimulate() throws Exception {
		start();
		planTo(poi("王府井", 11641750, 3991450));
		// walk mode: the routes are planned again for walking, and the avoid button goes
		TextView avoid = text(activity.getString(R.string.route_plan_avoid));
		controller().setWalkMode(true);
		waitFor(() -> !NaviRouteManager.getInstance().isRouting() && ControllerHelper.InstanceHolder.INSTANCE.getRoutes().length > 0);
		assertTrue(NaviStatus.NAVI_WALK.isActive());
		assertEquals(1, NaviRouteManager.getInstance().getRoutePoisInfo().getRoutePlan().getTransportationType());
		assertEquals(View.GONE, avoid.getVisibility());
		controller().setWalkMode(false);
		waitFor(() -> !NaviRouteManager.getInstance().isRouting() && ControllerHelper.InstanceHolder.INSTANCE.getRoutes().length > 1);
		assertEquals(View.VISIBLE, avoid.getVisibility());
		// the car emulator's speed, then the simulation
		controller().setSimulationSpeed(90);
		tapText("模拟导航");
		waitForTop(NaviCenterPage.class);
		assertTrue(NaviStatus.SIMULATING.isActive());
		assertFalse(NaviStatus.REAL_NAVI.isActive());
		assertEquals(90f, SettingsHelper.simulationSpeed.get(), 0f);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// 90 km/h is 25 m a second
		int travelled = ControllerHelper.DataHolder.INSTANCE.getNaviData().getTravelledDistance();
		assertTrue(String.valueOf(travelled), travelled >= 50 && travelled <= 100);
		// back on a simulation ends it and shows the routes
		activity.onBackPressed();
		idle();
		assertFalse(NaviStatus.SIMULATING.isActive());
		assertEquals(RouteBrowsePage.class, top().getClass());
	}

	@Test
	public void electronEye() throws Exception {
		start();
		// the home map's electronic-eye icon opens the cruise
		tap(R.id.id_map_icon_top_mjo_electron_eye);
		assertEquals(ElectronEyeCenterPage.class, top().getClass());
		assertTrue(NaviStatus.ELECTRONING.isActive());
		// voice on and off through UserSettingController
		boolean voice = VoiceSettings.mainVoice.get();
		text("语音").performClick();
		idle();
		assertEquals(!voice, VoiceSettings.mainVoice.get());
		tapText("电子眼列表");
		assertEquals(ElectronEyeListPage.class, top().getClass());
		text("+ 添加电子眼").performClick();
		idle();
		assertEquals(ElectronEyeAddPage.class, top().getClass());
		text("确定").performClick();
		idle();
		assertEquals(ElectronEyeListPage.class, top().getClass());
		text("1. ").performClick();
		idle();
		assertEquals(ElectronEyeLookPage.class, top().getClass());
		PageManager.back();
		PageManager.back();
		idle();
		assertEquals(ElectronEyeCenterPage.class, top().getClass());
		PageManager.back();
		idle();
		assertFalse(NaviStatus.ELECTRONING.isActive());
	}

	@Test
	public void hudAndGuide() throws Exception {
		start();
		planTo(poi("王府井", 11641750, 3991450));
		tapText("模拟导航");
		waitForTop(NaviCenterPage.class);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// the tools button of the navigation page lists the HUD and the guide
		((BaseViewer) field(top().getViewer(), "toolsViewer")).getContentView().performClick();
		idle();
		tapText("HUD");
		assertEquals(HUDCenterPage.class, top().getClass());
		ViewGroup hud = (ViewGroup) top().getViewer().getContentView();
		assertEquals(-1f, hud.getScaleX(), 0f);
		assertTrue(((TextView) hud.getChildAt(2)).getText().toString().endsWith("km/h"));
		PageManager.back();
		idle();
		((BaseViewer) field(top().getViewer(), "toolsViewer")).getContentView().performClick();
		idle();
		tapText("导航指南");
		assertEquals(NaviGuidePage.class, top().getClass());
		TextView first = (TextView) ((ViewGroup) top().getViewer().getContentView()).getChildAt(0);
		assertNotEquals("暂无导航路线", first.getText().toString());
	}

	/** Taps the view with that id, which must be shown with a size. */
	static void tapShown(int id) {
		View v = root().getRootView().findViewById(id);
		assertTrue(v + " not shown", v.isShown() && hasSize(v));
		v.performClick();
		idle();
	}

	/** Taps the window's shown view with that text (popups included), or the nearest view above it that takes taps (a switch takes them itself). */
	static void clickShown(String text) {
		View v = find(root().getRootView(), text);
		assertNotNull("no view " + text, v);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	/** From the home page's search, the first place found for the keyword, its detail, then 设为终点: the routes to it. */
	static void routeToFound(String keyword) throws Exception {
		locate(116.3975, 39.9085);
		tapShown(R.id.page_title);
		String hint = RuntimeEnvironment.getApplication().getString(R.string.search_center_hint);
		type(hint, keyword);
		((EditText) find(hint)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		waitFor(() -> top() instanceof SearchResultPage);
		View row = first(root(), ExpandableChildLayout.class);
		assertNotNull("no result shown", row);
		row.performClick();
		idle();
		assertTrue(top() instanceof SearchDetailPage);
		click("设为终点");
		waitForTop(RouteBrowsePage.class);
	}

	/** The largest contrast (ratio of relative luminances, each + 0.05) of a pixel in the box of the picture with the colour. */
	static double contrast(Bitmap picture, int colour, int left, int top, int right, int bottom) {
		double most = 1;
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				float a = Color.luminance(picture.getPixel(x, y)), b = Color.luminance(colour);
				most = Math.max(most, (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05));
			}
		}
		return most;
	}

	/** The first shown view of that type, drawn with a size. */
	static View first(View v, Class<?> type) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(v) && hasSize(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = first(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts drawn on the view (its background and children), each followed by '|'. */
	static String drawn(View v) {
		final StringBuilder b = new StringBuilder();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				b.append(text).append('|');
			}

			@Override
			public void drawText(String text, int start, int end, float x, float y, Paint paint) {
				b.append(text, start, end).append('|');
			}

			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				b.append(text, start, end).append('|');
			}

			@Override
			public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
				b.append(text, index, count).append('|');
			}

			@Override
			public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) {
				b.append(text, index, count).append('|');
			}

			@Override
			public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
				b.append(text, start, end).append('|');
			}
		};
		v.draw(canvas);
		return b.toString();
	}

	/** The user drags the map a fifth of the screen to the left, in the middle of the window. */
	static void drag() {
		View window = root().getRootView();
		float x = window.getWidth() / 2f, y = window.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * window.getWidth() / 25f, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - window.getWidth() / 5f, y, 0));
		idle();
	}
}
