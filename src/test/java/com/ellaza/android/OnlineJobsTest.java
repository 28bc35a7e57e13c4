package com.ellaza.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import org.robolectric.shadows.ShadowToast;
import android.webkit.WebView;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.user.UserLoginManager;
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
import org.robolectric.annotation.ConscryptMode;

import static org.junit.Assert.*;

@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnlineJobsTest extends AppTest {

	/** The shown view whose text (or an input's hint) is the given one, or null. */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof EditText ? text.equals(String.valueOf(((EditText) v).getHint()))
				: v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The top page's views (a later start in this JVM keeps the earlier pages' views). */
	static View root() {
		return top().getViewer().getContentView();
	}

	@Override
	protected View view(int id) {
		View v = root().findViewById(id);
		return v != null ? v : super.view(id);
	}

	View find(String text) {
		View v = find(root(), text);
		assertNotNull("no view " + text + " on " + top(), v);
		return v;
	}

	void click(String text) {
		find(text).performClick();
		idle();
	}

	void type(String hint, String value) {
		((EditText) find(hint)).setText(value);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the program on its home page, signed out (the statics outlive the previous method). */
	void begin() throws Exception {
		start();
		for (int i = 0; i < 20 && !(top() instanceof IndexPage); i++) {
			PageManager.back();
			idle();
		}
		if (loggedIn()) {
			LoginManager.getInstance().logout();
			waitFor(() -> !loggedIn());
		}
	}

	static boolean loggedIn() {
		return UserLoginManager.getInstance().isLogin();
	}

	static String code(String account) {
		String d = "000000" + account.replaceAll("[^0-9]", "");
		return d.substring(d.length() - 6);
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
	void smsLogin(String mobile) throws Exception {
		click("短信验证码登录");
		assertTrue(top() instanceof UserSmsVerifyLoginPage);
		type("手机号", mobile);
		click("获取验证码");
		waitFor(() -> requests("/user/sendSms") > 0);
		type("短信验证码", code(mobile));
		click("登录");
		waitFor(() -> loggedIn());
	}

	@Test
	public void servicePage() throws Exception {
		begin();
		ActivityConfigurationContent content = new ActivityConfigurationContent();
		content.setPageUrl("https://www.navi.example/service/index.html");
		content.setActivityTitle("服务");
		ServicePage page = new ServicePage();
		Bundle b = new Bundle();
		b.putSerializable("serviceView", content);
		page.getPageData().putBundle(b);
		go(page);
		assertTrue(top() instanceof ServicePage);
		WebView web = (WebView) view(com.ellaza.navipreview.R.id.service_webview);
		assertNotNull(web);
		assertEquals("https://www.navi.example/service/index.html", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void rescue() throws Exception {
		begin();
		go(new UserSettingPage());
		click("道路救援");
		assertTrue(top() instanceof RescuePage);
	}

	@Test
	public void sendToCarAsksForLoginFirst() throws Exception {
		begin();
		Send2CarPage page = new Send2CarPage();
		page.getPageData().setPoi(place("天安门"));
		go(page);
		click("发送到车机");
		assertTrue(top().toString(), top() instanceof UserLoginPage);
		assertEquals(0, requests("/message/send"));
		smsLogin("13900000001");
		waitFor(() -> requests("/message/send") > 0);
		assertTrue(top() instanceof Send2CarPage);
		waitFor(() -> "发送成功".equals(toast()));
	}

	@Test
	public void groupNavigation() throws Exception {
		begin();
		LoginManager.getInstance().loginByAccount(10);
		idle();
		smsLogin("13900000002");
		GroupNaviPage page = new GroupNaviPage();
		go(page);
		click("创建组队");
		assertEquals("请先选择目的地", toast());
		PageManager.back();
		idle();
		page = new GroupNaviPage();
		page.getPageData().setPoiReturn(place("天安门"));
		go(page);
		click("创建组队");
		waitFor(() -> GroupUserController.getInstance().getCurrentGroup() != null);
		assertEquals("天安门", GroupUserController.getInstance().getCurrentGroup().getDestName());
		assertEquals(1, GroupUserController.getInstance().getUsers().size());
		click("组员");
		assertTrue(top() instanceof GroupUserListPage);
	}
}
