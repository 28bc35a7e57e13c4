package com.ellaza.android;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.TmcCityController;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.user.UserLoginManager;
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
import com.ellaza.android.util.account.LoginInfo;
import com.ellaza.navipreview.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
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
		openUserCenter();
		tapOn(R.id.v_tmcSurvey);
		click("限行");
		assertTrue(top().toString(), top() instanceof CityLimitListPage);
		final RecyclerView list = (RecyclerView) v(R.id.city_limit_list_layout);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getItemCount() == 2;
			}
		});
	}

	@Test
	public void trafficSubscriptions() throws Exception {
		start();
		openUserCenter();
		assertEquals(View.GONE, v(R.id.v_tmcRss).getVisibility());
		com.ellaza.android.mapbarmap.core.page.PageManager.back();
		idle();
		UserLoginManager.getInstance().setLoginInfo(new LoginInfo("13800000000", "token-1", "1001", 0));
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
		assertEquals("家 → 公司\n8:05 工作日", await("家 → 公司"));
	}

	@Test
	public void trafficOverview() throws Exception {
		start();
		openUserCenter();
		tapOn(R.id.v_tmcSurvey);
		assertTrue(top() instanceof TMCSurverPage);
		await("北京市  拥堵指数");
		assertNotNull(find("长安街"));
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

	@Test
	public void mileage() throws Exception {
		start();
		// a real navigation that arrives counts its distance
		NavigationJobsTest.planTo(NavigationJobsTest.poi("王府井", 11641750, 3991450));
		NaviStatusController.InstanceHolder.INSTANCE.startNavi();
		NavigationJobsTest.waitForTop(NaviCenterPage.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(true);
		idle();
		assertTrue(top() instanceof IndexPage);
		assertTrue(MileageManager.getInstance().getTotalMileage() > 0);
		openUserCenter();
		click("里程中心");
		assertTrue(top() instanceof MileageCenterPage);
		await("里程积分：0");
		click("本次里程");
		assertTrue(top() instanceof MileageDetailPage);
		assertNotNull(find(root(), "行驶里程："));
		com.ellaza.android.mapbarmap.core.page.PageManager.back();
		idle();
		click("里程说明");
		assertTrue(top() instanceof MileageInfoPage);
	}
}
