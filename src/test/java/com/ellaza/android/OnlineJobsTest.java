package com.ellaza.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;
import com.ellaza.android.viewer.search.recycleview.ExpandableChildLayout;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.search.SearchResultPage;
import android.widget.TextView;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import org.robolectric.shadows.ShadowToast;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.app.AlertDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.send2car.LastMileMessagePage;
import com.ellaza.android.page.send2car.Send2CarMessagePage;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.page.service.WebPageOpener;
import com.ellaza.android.util.WebAppInterface;
import com.ellaza.feature_webview_lib.base.JsBridge;
import com.ellaza.map.CustomAnnotation;
import java.net.URLEncoder;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.groupnavi.GroupUserListPage;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.page.service.RescuePage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.service.ActivityConfigurationContent;

import org.junit.Test;

import static org.junit.Assert.*;

public class OnlineJobsTest extends AppTest {

	@Override
	protected View view(int id) {
		View v = root().findViewById(id);
		return v != null ? v : super.view(id);
	}

	static <T> T first(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = first(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static int requests(String part) {
		int n = 0;
		for (String r : loopback.Services.requests()) {
			n += r.contains(part) ? 1 : 0;
		}
		return n;
	}


	static Poi place(String name) {
		Poi poi = new Poi();
		poi.setName(name);
		poi.setAddress("东长安街");
		poi.setLon(11639750);
		poi.setLat(3990850);
		return poi;
	}

	/** Signs in from the login page on top, by SMS code. */
	static void smsLogin(String mobile) throws Exception {
		click("短信验证码登录");
		assertTrue(top() instanceof UserSmsVerifyLoginPage);
		type("手机号", mobile);
		click("获取验证码");
		waitFor(() -> requests("/user/sendSms") > 0);
		type("短信验证码", AccountJobsTest.code(mobile));
		click("登录");
		waitFor(() -> AccountJobsTest.loggedIn());
	}

	private void openServicePage() throws Exception {
		ActivityConfigurationContent content = new ActivityConfigurationContent();
		content.setPageUrl("https://www.navi.example/service/index.html");
		content.setActivityTitle("服务");
		ServicePage page = new ServicePage();
		Bundle b = new Bundle();
		b.putSerializable("serviceView", content);
		page.getPageData().putBundle(b);
		go(page);
	}

	@Test
	public void servicePage() throws Exception {
		start();
		openServicePage();
		assertTrue(top() instanceof ServicePage);
		WebView web = (WebView) view(com.ellaza.navipreview.R.id.service_webview);
		assertNotNull(web);
		assertEquals("https://www.navi.example/service/index.html", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
		// the page sends its share info: a share button in the title opens the share choices
		WebViewClient client = org.robolectric.Shadows.shadowOf(web).getWebViewClient();
		String info = "{\"actionType\":\"UmengShare\",\"title\":\"服务\",\"content\":\"车主服务\",\"webUrl\":\"https://www.navi.example/service/index.html\"}";
		assertTrue(client.shouldOverrideUrlLoading(web, "mapbar://embeddedWeb/parts/title/right?text=分享&action=" + URLEncoder.encode(info, "UTF-8")));
		idle();
		click("分享");
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share != null && share.isShowing());
		assertEquals("分享到", org.robolectric.Shadows.shadowOf(share).getTitle().toString());
		share.dismiss();
		PageManager.back();
		idle();
		// WebPage through WebPageOpener (as the weather icon opens it), on WebViewManager with the app's JS bridge
		WebPageOpener.getInstance().openWebPage("天气预报", "https://www.navi.example/weather.html");
		idle();
		assertTrue(top() instanceof WebPage);
		find("天气预报");
		WebViewManager wv = first(root(), WebViewManager.class);
		assertEquals("https://www.navi.example/weather.html", org.robolectric.Shadows.shadowOf(wv).getLastLoadedUrl());
		WebAppInterface js = (WebAppInterface) org.robolectric.Shadows.shadowOf(wv).getJavascriptInterface("mapbar");
		JsBridge.AppBridge app = js.getApp();
		assertFalse(app.getVersionCode().isEmpty());
		assertFalse(((WebAppInterface.AppInterface) app).getPageManager().isLandscape());
		app.setLocalStorage("city", "北京");
		assertEquals("北京", app.getLocalStorage("city"));
		app.removeLocalStorage("city");
		assertEquals("", app.getLocalStorage("city"));
		app.openWebPage("https://www.navi.example/news.html", "资讯", "{}");
		idle();
		assertTrue(top() instanceof WebPage);
		find("资讯");
		assertEquals("https://www.navi.example/news.html",
				org.robolectric.Shadows.shadowOf(first(root(), WebViewManager.class)).getLastLoadedUrl());
	}

	@Test
	public void servicePageRightButtonWithoutShareInfo() throws Exception {
		start();
		openServicePage();
		WebView web = (WebView) view(com.ellaza.navipreview.R.id.service_webview);
		WebViewClient client = org.robolectric.Shadows.shadowOf(web).getWebViewClient();
		// a right button whose action is no share info: the page stays, and a tap shares nothing
		assertTrue(client.shouldOverrideUrlLoading(web, "mapbar://embeddedWeb/parts/title/right?text=帮助&action=help"));
		idle();
		click("帮助");
		assertTrue(top() instanceof ServicePage);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rescue() throws Exception {
		start();
		go(new UserSettingPage());
		click("道路救援");
		assertTrue(top() instanceof RescuePage);
	}

	/** 天安门 sent to the car before signing in: the login page comes first. */
	private void sendToCarUnsigned() throws Exception {
		Send2CarPage page = new Send2CarPage();
		page.getPageData().setPoi(place("天安门"));
		go(page);
		click("发送到车机");
		assertTrue(top().toString(), top() instanceof UserLoginPage);
	}

	@Test
	public void sendToCarAsksForLoginFirst() throws Exception {
		start();
		sendToCarUnsigned();
		assertEquals(0, requests("/message/send"));
		smsLogin("13900000001");
		waitFor(() -> requests("/message/send") > 0);
		assertTrue(top() instanceof Send2CarPage);
		waitFor(() -> "发送成功".equals(toast()));
		// the brand list: a brand sends the place to that brand's car
		await("丰田");
		click("丰田");
		waitFor(() -> requests("/message/sendToBrand") > 0);
		// from a car to the phone (last mile)
		activity.getSharedPreferences("settings", 0).edit().putBoolean("mobile", false).commit();
		Send2CarPage page = new Send2CarPage();
		page.getPageData().setPoi(place("王府井"));
		go(page);
		ShadowToast.reset();
		click("发送到手机");
		waitFor(() -> "发送成功".equals(toast()));
		// the car lists what the phone sent, the phone what the car sent
		go(new Send2CarMessagePage());
		await("天安门\n");
		assertNull(find(root(), "王府井"));
		activity.getSharedPreferences("settings", 0).edit().putBoolean("mobile", true).commit();
		go(new LastMileMessagePage());
		await("王府井\n");
		assertNull(find(root(), "天安门"));
	}

	@Test
	public void sendToCarAfterALeftLoginSendsOnce() throws Exception {
		start();
		sendToCarUnsigned();
		// the login page left once, then the send asked again and the login made
		activity.onBackPressed();
		idle();
		assertTrue(top().toString(), top() instanceof Send2CarPage);
		click("发送到车机");
		smsLogin("13900000001");
		waitFor(() -> "发送成功".equals(toast()));
		Thread.sleep(1000);
		idle();
		assertEquals(1, requests("/message/send"));
	}

	/** The first result row drawn under v. */
	static View firstRow(View v) {
		if (v instanceof ExpandableChildLayout && hasSize(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View row = firstRow(((ViewGroup) v).getChildAt(i));
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	/** On the search centre: the keyword searched from its box, and the first result (the place) tapped. */
	void pickBySearch(String keyword) throws Exception {
		assertTrue(top().toString(), top() instanceof SearchCenterPage);
		EditText box = first(root(), EditText.class);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		waitFor(() -> top() instanceof SearchResultPage);
		waitFor(() -> firstRow(activity.getWindow().getDecorView()) != null);
		firstRow(activity.getWindow().getDecorView()).performClick();
		idle();
	}

	@Test
	public void groupNavigation() throws Exception {
		start();
		tap(com.ellaza.navipreview.R.id.tv_my);
		click("组队出行");
		smsLogin("13900000002");
		assertTrue(top().toString(), top() instanceof GroupNaviPage);
		click("创建组队");
		assertEquals("请先选择目的地", toast());
		// the destination, searched for from the group page
		click("选择目的地");
		pickBySearch("天安门");
		waitFor(() -> top() instanceof GroupNaviPage);
		await("目的地：天安门");
		click("创建组队");
		waitFor(() -> GroupUserController.getInstance().getCurrentGroup() != null);
		assertEquals("天安门", GroupUserController.getInstance().getCurrentGroup().getDestName());
		assertEquals(1, GroupUserController.getInstance().getUsers().size());
		click("组员");
		assertTrue(top() instanceof GroupUserListPage);
		PageManager.back();
		idle();
		// a new destination, picked on the search page, goes to the group service
		click("修改目的地");
		assertTrue(top() instanceof GroupSettingPage);
		click("修改目的地");
		pickBySearch("北京大学");
		waitFor(() -> requests("updateGroup.json") > 0);
		await("目的地已更新");
		assertEquals("北京大学", GroupUserController.getInstance().getCurrentGroup().getDestName());
		PageManager.back();
		idle();
		click("帮助");
		assertTrue(top() instanceof GroupNaviHelpPage);
		PageManager.back();
		idle();
		click("结束组队");
		assertTrue(top() instanceof GroupEndPage);
		click("退出组队");
		waitFor(() -> requests("updateGroup.json") > 1);
		assertNull(GroupUserController.getInstance().getCurrentGroup());
		// another member's group, joined by its code; both members on the map
		OkHttpClient http = new OkHttpClient();
		FormBody form = new FormBody.Builder().add("userid", "u2").add("nickname", "队友").add("destName", "颐和园")
				.add("lon", "11627000").add("lat", "3999900").build();
		JSONObject group;
		try (Response r = http.newCall(new Request.Builder().url(com.ellaza.android.util.UrlConstants.wxGroupCreateUrl).post(form).build()).execute()) {
			group = new JSONObject(r.body().string()).getJSONObject("data");
		}
		int marks = members();
		assertTrue(top() instanceof GroupNaviPage);
		type("组队口令", group.getString("code"));
		click("加入组队");
		waitFor(() -> GroupUserController.getInstance().getUsers().size() == 2);
		assertEquals("颐和园", GroupUserController.getInstance().getCurrentGroup().getDestName());
		assertEquals(marks + 2, members());
	}

	/** Member marks on the map. */
	static int members() {
		int n = 0;
		for (Object a : MapManager.getInstance().getMapRenderer().getAnnotations()) {
			n += a instanceof CustomAnnotation ? 1 : 0;
		}
		return n;
	}
}
