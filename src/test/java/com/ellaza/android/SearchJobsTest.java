package com.ellaza.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.page.map.MapSuggestPoiPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchDetailPage;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.page.search.SearchNoPoiPage;
import com.ellaza.android.page.search.SearchResultPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.search.recycleview.ExpandableChildLayout;
import com.ellaza.navipreview.R;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.bean.user.UserCarBean;
import com.ellaza.android.controller.MapController;
import com.ellaza.android.drawable.correction.CorrectDrawable;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.NDatastoreDownloadItemConfig;
import com.ellaza.android.mapbarmap.db.NaviExtenalContentProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.db.UserCarProviderConfigs;
import com.ellaza.android.mapbarmap.db.UserCarProviderUtil;
import com.ellaza.android.page.MapLocationPage;
import com.ellaza.android.page.favorite.FavoriteEditPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.page.map.MapPoiPage;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Place search, POI detail, POIs on the map, favourites and home/company, from MainActivity's start. */
public class SearchJobsTest extends AppTest {

	private static void collect(View v, Class<?> type, List<View> out) {
		if (type.isInstance(v) && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	private List<View> shown(Class<?> type) {
		List<View> out = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), type, out);
		return out;
	}

	/** The shown text view, drawn with a size, whose text starts with the given text. */
	private TextView text(String start) {
		for (View v : shown(TextView.class)) {
			if (((TextView) v).getText().toString().startsWith(start) && hasSize(v)) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** Taps the shown text as a user would: the row of a list it sits in, or its clickable ancestor. */
	private void tapText(String start) {
		layout();
		View v = text(start);
		assertTrue("no view " + start + " in " + dump(), v != null);
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		tapItem(v);
	}

	/** Taps the view, as its list's item where it is one that takes no taps itself. */
	private static void tapItem(View v) {
		if (!v.isClickable() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
		idle();
	}

	private String dump() {
		StringBuilder b = new StringBuilder();
		for (View v : shown(TextView.class)) {
			b.append('[').append(((TextView) v).getText()).append(']');
		}
		return b.toString();
	}

	/** Home page title → search centre, the keyword typed into its box. */
	private EditText openSearchAndType(String keyword) {
		start();
		tap(R.id.page_title);
		assertTrue(top() instanceof SearchCenterPage);
		EditText box = (EditText) shown(EditText.class).get(0);
		box.setText(keyword);
		idle();
		return box;
	}

	private void submit(EditText box) {
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	/** Lays the window out (RecyclerView rows are made in layout). */
	private void layout() {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		idle();
	}

	private void waitForRequest(String path, int count) throws Exception {
		waitFor(() -> loopback.Services.requests().stream().filter(r -> r.contains(path)).count() >= count);
	}

	private void searchAndOpenFirst(String keyword) throws Exception {
		submit(openSearchAndType(keyword));
		waitFor(() -> top() instanceof SearchResultPage);
		layout();
		shown(ExpandableChildLayout.class).get(0).performClick();
		idle();
		assertTrue(top() instanceof SearchDetailPage);
		layout();
	}

	private void clickInDialog(String start) {
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<View> out = new ArrayList<View>();
		collect(decor, TextView.class, out);
		for (View v : out) {
			if (((TextView) v).getText().toString().startsWith(start) && hasSize(v)) {
				tapItem(v);
				return;
			}
		}
		fail("no " + start + " in the dialog");
	}

	/** Taps choice i of the n drawn in the last row of choices (a CorrectDrawable under a title line). */
	private void tapChoice(int i, int n) {
		layout();
		View row = null;
		for (View v : shown(View.class)) {
			if (v.getBackground() instanceof CorrectDrawable && hasSize(v)) {
				row = v;
			}
		}
		assertNotNull("no choices shown", row);
		float y = row.getHeight() / (n + 1) * (i + 1.5f);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
		}
		idle();
	}

	@Test
	public void keywordSearchPagesAndOpensTheDetail() throws Exception {
		submit(openSearchAndType("北京"));
		waitFor(() -> top() instanceof SearchResultPage);
		assertNotNull(dump(), text("北京（共22个结果）"));
		assertNotNull(text("1 / 3"));
		tapText("下一页");
		waitFor(() -> text("2 / 3") != null);
		assertTrue(loopback.Services.requests().stream().anyMatch(r -> r.contains("page_num=2")));
		layout();
		shown(ExpandableChildLayout.class).get(0).performClick();
		idle();
		assertTrue(top() instanceof SearchDetailPage);
		Poi poi = ((SearchDetailPage) top()).getPageData().getPoiReturn();
		assertNotNull(dump(), text(poi.getName()));
		assertNotNull(dump(), text(poi.getPhone()));
		assertTrue(dump(), dump().contains(poi.getAddress()));
		tapText("设为终点");
		assertTrue(top() instanceof RoutePlanPage);
	}

	@Test
	public void suggestionsAndHistory() throws Exception {
		openSearchAndType("天安");
		waitFor(() -> text("天安门") != null);
		assertTrue(loopback.Services.requests().stream().anyMatch(r -> r.contains("/search/suggest?keywords=%E5%A4%A9%E5%AE%89&")));
		tapText("天安门");
		assertTrue(top() instanceof MapSuggestPoiPage);
		assertNotNull(text("北京市东城区长安街"));
		activity.onBackPressed();
		idle();
		// the chosen place is kept in the history shown under the empty box
		waitFor(() -> text("北京市东城区长安街") != null);
		tapText(activity.getString(R.string.clear_history));
		clickInDialog(activity.getString(R.string.voice_confirm_label));
		waitFor(() -> text("北京市东城区长安街") == null);
		assertTrue(SuggestionProviderUtil.getAllKeywords(activity, 5, true).isEmpty());
	}

	@Test
	public void nearbyCategorySearch() throws Exception {
		start();
		tap(R.id.tv_around);
		assertTrue(top() instanceof SearchNearbyPage);
		tapText("加油站");
		waitFor(() -> top() instanceof SearchResultPage);
		assertTrue(loopback.Services.requests().stream().anyMatch(r -> r.contains("search_type=for_around")));
		assertNotNull(dump(), text("加油站（共2个结果）"));
		// the category's own sort and filter choices come from the topic configuration
		waitFor(() -> text("品牌") != null);
		String prices = NavigationJobsTest.drawn(shown(ExpandableChildLayout.class).get(0));
		assertTrue(prices, prices.contains("|0#: 7.60  92#: 7.85  95#: 8.35"));
		// none near another point: a finger on a city that the no-result page offers gives that city's places
		activity.onBackPressed();
		NavigationJobsTest.locate(116.29, 39.98);
		tapText("美食");
		waitFor(() -> top() instanceof SearchNoPoiPage);
		tapChoice(0, 4);
		waitFor(() -> top() instanceof SearchResultPage);
		assertNotNull(dump(), text("美食（共3个结果）"));
		// turned to landscape, the row is bound again: dark under the landscape title's colour
		turn("land");
		layout();
		assertRowDark();
	}

	/** The first result row stands dark under the landscape title's colour (4.5:1 or more). */
	private void assertRowDark() {
		Rect at = rect(shown(ExpandableChildLayout.class).get(0));
		Bitmap window = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		activity.getWindow().getDecorView().draw(new Canvas(window));
		assertTrue(NavigationJobsTest.contrast(window, activity.getColor(R.color.TITLE_FONT_COLOR_LAND), at.left + 1, at.top + 1, at.left + 2, at.top + 2) >= 4.5);
	}

	/** The search centre's category grid: 酒店 searches hotels, shown as result rows (stars and price). */
	@Test
	public void hotelSearchFromTheCategoryGrid() throws Exception {
		start();
		tap(R.id.page_title);
		tapText("酒店");
		waitFor(() -> top() instanceof SearchResultPage);
		assertNotNull(dump(), text("酒店（共2个结果）"));
		layout();
		List<View> rows = shown(ExpandableChildLayout.class);
		assertEquals(2, rows.size());
		View hotel = null;
		for (View row : rows) {
			assertTrue(hasSize(row));
			hotel = NavigationJobsTest.drawn(row).startsWith("北京饭店|") ? row : hotel;
		}
		assertNotNull(hotel);
		// the five-star hotel's row draws five full stars (at a point in legacy graphics, in a Rect in native)
		final Bitmap star = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ico_poi_start_all)).getBitmap();
		final int[] stars = {0};
		hotel.draw(new Canvas(Bitmap.createBitmap(hotel.getWidth(), hotel.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				stars[0] += bitmap == star ? 1 : 0;
			}

			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				stars[0] += bitmap == star ? 1 : 0;
			}
		});
		assertEquals(5, stars[0]);
	}

	/** Lays the window out at the screen's size. */
	private View window() {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		return decor;
	}

	/** A finger on the middle of the shown text view that reads exactly so, where it lies in the window. */
	private void touch(String exact) {
		View decor = window();
		TextView view = null;
		for (View v : shown(TextView.class)) {
			if (((TextView) v).getText().toString().equals(exact)) {
				view = (TextView) v;
			}
		}
		assertNotNull(dump(), view);
		Rect at = rect(view);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.exactCenterX(), at.exactCenterY(), 0));
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second passes before the next touch
	}

	/** The search centre's title bar: one 搜索, and its shown parts side by side, none over another, each text fitting its view. */
	private void assertTitleClear() {
		window();
		ViewGroup bar = (ViewGroup) shown(EditText.class).get(0).getParent().getParent();
		List<View> parts = new ArrayList<View>();
		collect(bar, View.class, parts);
		assertEquals(1, parts.stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("搜索")).count());
		parts.removeIf(v -> v.getParent() != bar || !hasSize(v));
		assertEquals(3, parts.size());
		for (View part : parts) {
			for (View other : parts) {
				assertTrue(part + " over " + other, part == other || !Rect.intersects(rect(part), rect(other)));
			}
			if (part instanceof TextView) {
				TextView text = (TextView) part;
				assertTrue(text.getText() + " fits", text.getLayout().getLineWidth(0)
						<= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
			}
		}
	}

	/** The city and 搜索 in the search centre's title, each touched at its place in the window (text drawn at its size). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void selectCityAndNoResultPage() throws Exception {
		openSearchAndType("");
		assertTitleClear();
		touch("北京 ▾");
		assertTrue(top() instanceof SelectCityPage);
		assertNull("no default group indicator over the names", ReflectionHelpers.getField(view(R.id.lv_city_list), "mGroupIndicator"));
		tapText("广东");
		tapText("广州");
		assertTrue(top() instanceof SearchCenterPage);
		assertNotNull(dump(), text("广州 ▾"));
		EditText box = (EditText) shown(EditText.class).get(0);
		box.setText("广州塔");
		touch("搜索");
		waitFor(() -> top() instanceof SearchResultPage);
		assertNotNull(dump(), text("广州塔（共1个结果）"));
		assertTrue(loopback.Services.requests().stream().anyMatch(r -> r.contains("search2015/search?") && r.contains("city=%E5%B9%BF%E5%B7%9E")));
		activity.onBackPressed();
		idle();
		turn("land");
		assertTitleClear();
		// a place of another city: the no-result page offers a correction and the city that has it, as rows
		box = (EditText) shown(EditText.class).get(0);
		box.setText("东方明珠");
		touch("搜索");
		waitFor(() -> top() instanceof SearchNoPoiPage);
		layout();
		int width = root().getWidth();
		List<View> rows = new ArrayList<View>();
		for (View v : shown(View.class)) {
			if (v.getBackground() instanceof CorrectDrawable) {
				rows.add(v);
			}
		}
		assertEquals(2, rows.size());
		for (View row : rows) {
			assertTrue(hasSize(row));
			assertEquals(width, row.getWidth());
		}
		tapChoice(0, 1);
		waitFor(() -> top() instanceof SearchResultPage);
		assertNotNull(dump(), text("东方明珠（共1个结果）"));
		// its landscape row stands dark
		layout();
		assertRowDark();
	}

	/** The detail page's rows; with no location fix, distances and suggestions are taken from the default point. */
	@Test
	public void detailPageRowsAndPhotos() throws Exception {
		searchAndOpenFirst("故宫博物院");
		assertTrue(loopback.Services.requests().stream().anyMatch(r -> r.contains("/search/suggest?") && r.contains("location=116.39125%2C39.90728")));
		assertNotNull(dump(), text("故宫博物院"));
		assertNotNull(dump(), text("距您1.2公里\n北京市东城区景山前街4号"));
		assertNotNull(dump(), text("周边"));
		assertNotNull(dump(), text("010-85007421"));
		assertNotNull(dump(), text(activity.getString(R.string.search_kcode)));
		assertNotNull(dump(), text("设为终点"));
		for (String button : new String[]{"报错", "收藏", "分享"}) {
			assertUncovered(button);
		}
		// its two photos, fetched through the image cache from the picture service: the pictures stored for their paths
		waitForRequest("/poi/BJ002_2.jpg", 1);
		waitFor(() -> photos().size() == 2 && photos().stream().allMatch(v -> v.getTag() != null));
		for (int i = 0; i < 2; i++) {
			assertTrue(hasSize(photos().get(i)));
			Bitmap shown = ((BitmapDrawable) photos().get(i).getDrawable()).getBitmap();
			Bitmap stored = BitmapFactory.decodeFile("stubs/loopback/data/poi/BJ002_" + (i + 1) + ".jpg");
			assertEquals(stored.getWidth() + "x" + stored.getHeight(), shown.getWidth() + "x" + shown.getHeight());
		}
	}

	/** The shown text is drawn whole inside the window, and no view drawn after it lies over it. */
	private void assertUncovered(String start) {
		layout();
		View decor = activity.getWindow().getDecorView();
		View button = text(start);
		assertNotNull(dump(), button);
		Rect rect = rect(button);
		assertTrue(start + " at " + rect, new Rect(0, 0, decor.getWidth(), decor.getHeight()).contains(rect));
		List<View> drawn = shown(View.class);
		for (View v : drawn.subList(drawn.indexOf(button) + 1, drawn.size())) {
			if ((!(v instanceof ViewGroup) || v.getBackground() != null) && hasSize(v) && Rect.intersects(rect, rect(v))) {
				fail(start + " at " + rect + " lies under " + v + " at " + rect(v));
			}
		}
	}

	private static Rect rect(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	private List<android.widget.ImageView> photos() {
		layout();
		List<android.widget.ImageView> out = new ArrayList<android.widget.ImageView>();
		for (View v : shown(android.widget.ImageView.class)) {
			if (v.getParent() == activity.findViewById(R.id.id_gallery)) {
				out.add((android.widget.ImageView) v);
			}
		}
		return out;
	}

	/** A route slot or home picked by keyword search: its one result fills the slot the search was opened for. */
	@Test
	public void keywordPickForARouteSlot() throws Exception {
		searchAndOpenFirst("天安门");
		tapText("设为终点");
		assertTrue(top() instanceof RoutePlanPage);
		tapText("回家 去设置");
		assertTrue(top() instanceof SearchCenterPage);
		EditText home = (EditText) shown(EditText.class).get(0);
		home.setText("故宫博物院");
		submit(home);
		waitFor(() -> top() instanceof RoutePlanPage);
		assertNotNull(dump(), text("回家 故宫博物院"));
		layout();
		// the route box finds the tapped row from what it drew
		View window = activity.getWindow().getDecorView();
		window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		View slots = activity.findViewById(R.id.route_choose);
		float startRow = activity.getResources().getDimension(R.dimen.route_item_height) / 2;
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			slots.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slots.getWidth() / 2f, startRow, 0));
		}
		idle();
		assertTrue(top() instanceof SearchCenterPage);
		EditText box = (EditText) shown(EditText.class).get(0);
		box.setText("故宫博物院");
		submit(box);
		waitFor(() -> top() instanceof com.ellaza.android.page.routebrowse.RouteBrowsePage);
		assertEquals("故宫博物院", com.ellaza.android.manager.NaviRouteManager.getInstance().getRoutePoisInfo().getStartPoi().getFitName());
		assertEquals("天安门", com.ellaza.android.manager.NaviRouteManager.getInstance().getRoutePoisInfo().getEndPoi().getFitName());
	}

	@Test
	public void poisOnTheMap() throws Exception {
		searchAndOpenFirst("天安门");
		tapText("地图");
		assertTrue(top() instanceof MapPoiPage);
		assertNotNull(text("天安门"));
		assertNotNull(text("北京市东城区长安街"));
		tapText("到这里");
		assertTrue(top() instanceof RoutePlanPage);
	}

	/** Job 5 from a map gesture: a long press on the home map opens the bubble, filled by the reverse geocode. */
	@Test
	public void longPressOnTheHomeMapShowsTheBubble() throws Exception {
		start();
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLongitude(116.3974);
		here.setLatitude(39.9087);
		org.robolectric.Shadows.shadowOf((android.location.LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
		layout();
		View map = com.ellaza.android.intermediate.map.MapManager.getInstance().getMapView();
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 500, 0));
		ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 300, 500, 0));
		idle();
		com.ellaza.android.controller.AnnotationPanelController bubble = com.ellaza.android.controller.AnnotationPanelController.SingletonHolder.INSTANCE;
		assertTrue(bubble.isShowing());
		String loading = activity.getString(R.string.inverse_geocode_loading);
		waitFor(() -> !loading.equals(bubble.getPoiInfo().getName()));
		// the reverse geocode's address, and the distance from here in the app's units
		assertTrue(bubble.getPoiInfo().getAddress().startsWith("北京"));
		assertTrue(bubble.getPoiInfo().getDistance().endsWith("公里"));
		// the home page shows the bubble with them, in place of its bottom bar
		layout();
		String info = bubbleText(bubble.getPoiInfo().getAddress());
		assertTrue(info, info.contains(bubble.getPoiInfo().getDistance()));
		assertFalse(view(R.id.tv_my).isShown());
	}

	/** The text of the map bubble's row that starts so. */
	private String bubbleText(String start) {
		View panel = com.ellaza.android.mapbarmap.core.BasicManager.getInstance()
				.getViewer(com.ellaza.android.viewer.StatusViewer.class).getContentView();
		assertTrue(panel.isShown());
		View row = find(panel, start);
		assertNotNull(dump(), row);
		return ((TextView) row).getText().toString();
	}

	/** Job 5 from a tap: a result's mark on the map opens the bubble with that place. */
	@Test
	public void tappedPoiOnTheResultMapShowsItsBubble() throws Exception {
		submit(openSearchAndType("加油站"));
		waitFor(() -> top() instanceof SearchResultPage);
		layout();
		Poi poi = ((com.ellaza.android.page.search.SearchPageData) top().getPageData()).getCurrentResponse().getPois().get(1);
		com.ellaza.android.intermediate.map.MapManager map = com.ellaza.android.intermediate.map.MapManager.getInstance();
		android.graphics.PointF at = map.getMapRenderer().world2screen(poi.getPoiItem().position);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			map.getMapView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
		}
		idle();
		assertEquals(poi.getName(), com.ellaza.android.controller.AnnotationPanelController.SingletonHolder.INSTANCE.getPoiInfo().getName());
		assertTrue(bubbleText(poi.getAddress()).startsWith(poi.getAddress()));
	}

	@Test
	public void pickAPointOnTheMapForAFavourite() throws Exception {
		start();
		tap(R.id.tv_my);
		tapText("我的收藏");
		assertTrue(top() instanceof FavoritePage);
		tapText("添加收藏");
		assertTrue(top() instanceof SearchCenterPage);
		tapText("地图选点");
		assertTrue(top() instanceof MapLocationPage);
		waitFor(() -> text("北京") != null);
		String address = text("北京").getText().toString();
		tapText(activity.getString(R.string.Ensure));
		waitFor(() -> top() instanceof FavoritePage);
		assertNotNull(dump(), text(address));
	}

	/** 分享 on a detail page: the share dialog's 车机 sends the place to the car (Send2CarPage). */
	@Test
	public void shareAndKCode() throws Exception {
		searchAndOpenFirst("天安门");
		assertNotNull(dump(), text(activity.getString(R.string.search_kcode)));
		tapText("分享");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("车机");
		assertTrue(top() instanceof com.ellaza.android.page.send2car.Send2CarPage);
		assertEquals("天安门", ((com.ellaza.android.page.send2car.Send2CarPage) top()).getPageData().getPoi().getName());
		assertTrue(await("天安门").contains("北京市东城区长安街"));
	}

	@Test
	public void favouritesHomeAndCompany() throws Exception {
		searchAndOpenFirst("天安门");
		tapText("收藏");
		assertNotNull(text("取消收藏"));
		go(new FavoritePage());
		tapText("天安门");
		assertTrue(top() instanceof SearchDetailPage);
		activity.onBackPressed();
		idle();
		View row = text("天安门");
		row.performLongClick();
		idle();
		assertTrue(top() instanceof FavoriteEditPage);
		((EditText) shown(EditText.class).get(0)).setText("城楼");
		tapText("保存");
		assertTrue(top() instanceof FavoritePage);
		assertNotNull(dump(), text("城楼"));
		// my location's detail sets home
		Poi here = new Poi();
		here.setName("我的位置");
		here.setPoint(new android.graphics.Point(11640000, 3990000));
		here.setNaviPoint(new android.graphics.Point(11640000, 3990000));
		here.addPOITag(POIType.LOCATION);
		SearchDetailPage detail = new SearchDetailPage();
		detail.getPageData().setPoiReturn(here);
		go(detail);
		tapText("家");
		Poi home = FavoriteProviderUtil.queryOftenAddressByTrench(activity, 1, false);
		assertNotNull(home);
		go(new FavoritePage());
		tapText("家：");
		assertTrue(top() instanceof RoutePlanPage);
	}

	/** Job 8's pick: a route's end chosen from the favourites (FavoriteResultPage). */
	@Test
	public void pickAFavouriteAsTheRouteEnd() throws Exception {
		searchAndOpenFirst("天安门");
		tapText("收藏");
		NavigationJobsTest.locate(116.3975, 39.9085);
		go(new RoutePlanPage());
		((com.ellaza.android.viewer.route.RoutePlanViewer) top().getViewer()).openSearchAt(1);
		assertTrue(top() instanceof SearchCenterPage);
		tapText("收藏选点");
		assertTrue(top() instanceof com.ellaza.android.page.favorite.FavoriteResultPage);
		tapText("天安门");
		waitFor(() -> top() instanceof com.ellaza.android.page.routebrowse.RouteBrowsePage);
		assertEquals("天安门", com.ellaza.android.manager.NaviRouteManager.getInstance().getRoutePoisInfo().getEndPoi().getFitName());
	}

	@Test
	public void contentProvidersAnswerThroughTheirAuthorities() throws Exception {
		start();
		ContentResolver r = activity.getContentResolver();
		assertTrue(NaviExtenalContentProviderUtil.add(activity, new NaviExtenalContentProviderUtil.ExtenalEntry("k1", "v1")));
		assertEquals("v1", NaviExtenalContentProviderUtil.select(activity, "k1").getValue());
		UserCarBean car = new UserCarBean();
		car.setCarPlateNum("京A12345");
		assertTrue(UserCarProviderUtil.insert(activity, car));
		Cursor c = r.query(Uri.parse("content://com.ellaza.navipreview.mapbarmap.db.UserCarProvider/usercar"), null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
		ContentValues v = new ContentValues();
		v.put(NDatastoreDownloadItemConfig.DownloadItem.ID, "beijing");
		v.put(NDatastoreDownloadItemConfig.DownloadItem.STATUS, 1);
		assertNotNull(r.insert(Uri.parse("content://com.ellaza.navipreview.mapbarmap.db.DatastoreProvider/downloads"), v));
		c = r.query(NDatastoreDownloadItemConfig.DOWNLOADS_URI, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	/** A key whose stored code holds a '/' ("广州" is "5bm/5bee") is kept and read back. */
	@Test
	public void extensionKeyWithASlashInItsCode() throws Exception {
		start();
		assertTrue(NaviExtenalContentProviderUtil.add(activity, new NaviExtenalContentProviderUtil.ExtenalEntry("广州", "v1")));
		assertEquals("v1", NaviExtenalContentProviderUtil.select(activity, "广州").getValue());
	}

	@Test
	public void emptyKeywordRefusedAndOfflineFallBack() throws Exception {
		submit(openSearchAndType("   "));
		assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(loopback.Services.requests().stream().anyMatch(r -> r.contains("search2015/search?")));
		// the search server down: the online search fails and the offline search over the engine runs instead
		loopback.Services.stop();
		EditText box = (EditText) shown(EditText.class).get(0);
		box.setText("天安门");
		submit(box);
		Thread.sleep(1000);
		// the engine's offline search answers (its stand-in holds no places) within KeywordPoiSearch's 10 s
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		Thread.sleep(500);
		idle();
		assertTrue(top() instanceof SearchCenterPage);
	}

	/** The search centre's 查周边 opens the nearby page around the map's centre. */
	@Test
	public void nearbyFromTheSearchCentreIsAroundTheMapCentre() throws Exception {
		start();
		tap(R.id.page_title);
		tapText("查周边");
		assertTrue(top() instanceof SearchNearbyPage);
		Poi centre = ((SearchNearbyPage) top()).getPageData().getCenterPoi();
		assertEquals(MapController.SingletonHolder.INSTANCE.getMapCenter(), centre.getPoint());
	}

	/** An extension entry without a value is refused, and nothing is stored under its key. */
	@Test
	public void extensionEntryWithoutAValueIsRefused() throws Exception {
		start();
		assertFalse(NaviExtenalContentProviderUtil.add(activity, new NaviExtenalContentProviderUtil.ExtenalEntry("k1", null)));
		assertNull(NaviExtenalContentProviderUtil.select(activity, "k1"));
	}
}
