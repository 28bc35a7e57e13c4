package com.ellaza.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ellaza.android.controller.TmcCityController;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.page.IllegalInfoPage;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.mileage.MileageCenterPage;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.mileage.MileageInfoPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.violation.AddCarPage;
import com.ellaza.android.page.violation.ViolationCarListPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.navipreview.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class TravelJobsTest extends AppTest {

	/** A view of the top page (a later start() in the same JVM may keep the pages of the earlier activity). */
	static View v(int id) {
		return top().getViewer().getContentView().findViewById(id);
	}

	static void tapOn(int id) {
		v(id).performClick();
		idle();
	}

	void openUserCenter() {
		tapOn(R.id.tv_my);
	}

	void addCar(String plate, String engine) {
		type("车牌号码", plate);
		type("车架号", "LVSHCAMB1CE000001");
		type("发动机号", engine);
		click("保存");
	}

	@Test
	public void violationQuery() throws Exception {
		start();
		openUserCenter();
		click("违章查询");
		assertTrue(top().toString(), top() instanceof AddCarPage);
		addCar("A1234", "E12345");
		assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof AddCarPage);
		addCar("A12345", "E12345");
		assertTrue(top().toString(), top() instanceof ViolationCarListPage);
		String result = await("未处理");
		assertTrue(result, result.startsWith("未处理 1 条，罚款 200 元，扣分 3"));
		assertTrue(result, result.contains("北京市朝阳区东三环国贸桥"));
		String asked = loopback.Services.requests().toString();
		assertTrue(asked, asked.contains("/peccancy/query?") && asked.contains("engineNo=E12345"));
		click("高发地");
		assertTrue(top() instanceof IllegalInfoPage);
		await("北京市东城区长安街天安门东");
	}

	@Test
	public void refusedPlateShowsServerMessage() throws Exception {
		start();
		openUserCenter();
		click("违章查询");
		if (top() instanceof ViolationCarListPage) {
			click("添加");
		}
		addCar("1ABCDE", "E1");
		assertTrue(top() instanceof ViolationCarListPage);
		inRow("京1ABCDE", "查询");
		await("车辆信息有误，请核对车牌号和发动机号");
		inRow("京1ABCDE", "删除");
		assertNull(find(top().getViewer().getContentView(), "京1ABCDE"));
	}

	@Test
	public void cityRestrictions() throws Exception {
		start();
		// in Tianjin, the restrictions start on Tianjin's
		NavigationJobsTest.locate(117.2008, 39.0842);
		openUserCenter();
		tapOn(R.id.v_tmcSurvey);
		click("限行");
		assertTrue(top().toString(), top() instanceof CityLimitListPage);
		assertEquals("天津市", ((EditText) v(R.id.city_limit_search)).getText().toString());
		assertTrue(await("外环线以内").contains("工作日 7:00-19:00"));
		assertEquals(1, ((RecyclerView) v(R.id.city_limit_list_layout)).getAdapter().getItemCount());
	}

	/** A view drawn as the screen draws it: its picture, and the texts drawn in it. */
	static class Drawn extends Canvas {
		final View view;
		final Bitmap bitmap;
		final StringBuilder texts = new StringBuilder();

		Drawn(View view) {
			this(view, Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		}

		private Drawn(View view, Bitmap bitmap) {
			super(bitmap);
			this.view = view;
			this.bitmap = bitmap;
			view.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.append(texts.length() > 0 ? " " : "").append(text);
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y,
				boolean isRtl, Paint paint) {
			texts.append(texts.length() > 0 ? " " : "").append(text, start, end);
			super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
		}
	}

	/** The subscription row's own view (RssPeriodViewer's, left of its buttons), drawn. */
	static Drawn drawnRow() {
		return new Drawn(((ViewGroup) find("删除").getParent()).getChildAt(0));
	}

	/** The middle of the row's drawn reminder switch, right-aligned at its top. */
	static Point switchCentre(View row) {
		android.content.res.Resources r = row.getResources();
		return new Point(row.getWidth() - r.getDimensionPixelSize(R.dimen.OM6) - r.getDimensionPixelSize(R.dimen.IS13) / 2,
				r.getDimensionPixelSize(R.dimen.CT3) + r.getDimensionPixelSize(R.dimen.IS12) / 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void trafficSubscriptions() throws Exception {
		start();
		openUserCenter();
		assertEquals(View.GONE, v(R.id.v_tmcRss).getVisibility());
		com.ellaza.android.mapbarmap.core.page.PageManager.back();
		idle();
		signIn("13900000041");
		openUserCenter();
		tapOn(R.id.v_tmcRss);
		assertTrue(top().toString(), top() instanceof TMCRssListPage);
		click("添加");
		assertTrue(top() instanceof TMCRssAddPage);
		type("起点名称", "家");
		type("起点坐标", "39.9087,116.3975");
		type("终点名称", "公司");
		type("终点坐标", "39.9834,116.3162");
		click("设置时间");
		assertTrue(top() instanceof TMCRssPeriodPage);
		type("时", "25");
		type("分", "5");
		click("确定");
		assertEquals("请填写正确的时间并至少选择一天", ShadowToast.getTextOfLatestToast());
		assertTrue(top() instanceof TMCRssPeriodPage);
		type("时", "8");
		click("确定");
		assertTrue(top() instanceof TMCRssAddPage);
		assertEquals("提醒时间 8:05 工作日", await("提醒时间"));
		click("保存");
		assertTrue(top() instanceof TMCRssListPage);
		// the row shows the planned route: its time, length and roads under the places
		waitFor(() -> !drawnRow().texts.toString().contains("正在规划路线"));
		Drawn row = drawnRow();
		assertTrue(row.texts.toString(), row.texts.toString().matches("8:05 工作日 提醒 家 公司 \\d+分钟 [0-9.]+ 途径:途经往公.*"));
		// and its traffic bar across the row
		int bar = row.view.getResources().getDimensionPixelSize(R.dimen.space_115) + 1;
		assertNotEquals(android.graphics.Color.WHITE, row.bitmap.getPixel(row.view.getWidth() / 2, bar));
		// a tap on the drawn switch turns the reminder off, and the list keeps it
		Point at = switchCentre(row.view);
		int on = row.bitmap.getPixel(at.x, at.y);
		tapAt(row.view, at);
		int off = drawnRow().bitmap.getPixel(at.x, at.y);
		assertNotEquals(on, off);
		com.ellaza.android.mapbarmap.core.page.PageManager.back();
		idle();
		tapOn(R.id.v_tmcRss);
		assertEquals(off, drawnRow().bitmap.getPixel(at.x, at.y));
		// a tap on the drawn route sets the subscription's time
		waitFor(() -> !drawnRow().texts.toString().contains("正在规划路线"));
		tapAt(drawnRow().view, routeCentre(drawnRow().view));
		assertTrue(top().toString(), top() instanceof TMCRssPeriodPage);
		assertEquals("8", ((EditText) find("时")).getText().toString());
	}

	/** The middle of the row's drawn route (from under the switch down to the route's traffic bar). */
	static Point routeCentre(View row) {
		android.content.res.Resources r = row.getResources();
		return new Point(row.getWidth() / 2, (r.getDimensionPixelSize(R.dimen.CT3) + r.getDimensionPixelSize(R.dimen.IS12)
				+ r.getDimensionPixelSize(R.dimen.space_15) + r.getDimensionPixelSize(R.dimen.space_115)) / 2);
	}

	/** A single tap at a point of a view, confirmed once the double-tap time has passed. */
	static void tapAt(View view, Point at) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
	}

	@Test
	public void trafficOverview() throws Exception {
		start();
		// in Tianjin, the overview starts on Tianjin's board
		NavigationJobsTest.locate(117.2008, 39.0842);
		openUserCenter();
		tapOn(R.id.v_tmcSurvey);
		assertTrue(top() instanceof TMCSurverPage);
		await("天津市  拥堵指数");
		assertNotNull(find("外环线"));
		assertTrue(loopback.Services.requests().toString().contains("/tmc/cityboard?city="));
		// in Shanghai, Guangzhou picked from the traffic service's city list brings its board
		NavigationJobsTest.locate(121.4737, 31.2304);
		waitFor(() -> !TmcCityController.InstanceHolder.INSTANCE.getCities().isEmpty());
		click("切换城市");
		assertTrue(top() instanceof SelectCityPage);
		tapRow("广东省");
		tapRow("广州市");
		assertTrue(top() instanceof TMCSurverPage);
		await("广州市  拥堵指数");
		assertNotNull(find("天河路"));
	}

	/** Taps the row of SelectCityPage's city list that shows the text. */
	private static void tapRow(String text) {
		root().requestLayout();
		idle();
		View row = find(text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** From the user centre, signs in by SMS code as a new user does, then goes back to the map. */
	void signIn(String mobile) throws Exception {
		openUserCenter();
		((View) v(R.id.tv_user_nickname).getParent()).performClick();
		idle();
		click("短信验证码登录");
		type("手机号", mobile);
		click("获取验证码");
		waitFor(() -> AccountJobsTest.requests("/user/sendSms") > 0);
		type("短信验证码", AccountJobsTest.code(mobile));
		click("登录");
		waitFor(() -> AccountJobsTest.loggedIn() && top() instanceof UserCenterPage);
		com.ellaza.android.mapbarmap.core.page.PageManager.back();
		idle();
		assertTrue(top().toString(), top() instanceof IndexPage);
	}

	@Test
	public void mileage() throws Exception {
		start();
		signIn("13900000021");
		// a navigation started on the route page drives to its end: the trip's mileage opens
		NavigationJobsTest.planTo(NavigationJobsTest.poi("王府井", 11641750, 3991450));
		click("开始导航");
		NavigationJobsTest.waitForTop(NaviCenterPage.class);
		ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
		NavigationJobsTest.waitForTop(MileageDetailPage.class);
		String trip = await("行驶里程：");
		assertTrue(trip, Float.parseFloat(trip.replaceAll("行驶里程：([0-9.]+) 公里(?s).*", "$1")) >= 1);
		// credited to the signed-in user: the mileage centre shows the user's points
		waitFor(() -> AccountJobsTest.requests("addNewAccountIntegral") > 0);
		com.ellaza.android.mapbarmap.core.page.PageManager.back();
		idle();
		assertTrue(top().toString(), top() instanceof IndexPage);
		openUserCenter();
		click("里程中心");
		assertTrue(top() instanceof MileageCenterPage);
		waitFor(() -> !await("里程积分：").contains("查询中"));
		String points = await("里程积分：");
		assertTrue(points, Integer.parseInt(points.substring("里程积分：".length())) > 0);
		click("本次里程");
		assertTrue(top() instanceof MileageDetailPage);
		assertEquals(trip, await("行驶里程："));
		com.ellaza.android.mapbarmap.core.page.PageManager.back();
		idle();
		click("里程说明");
		assertTrue(top() instanceof MileageInfoPage);
	}
}
