package com.ellaza.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.page.IndexPage;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserSettingPage;
import com.ellaza.android.page.user.UserCarPage;
import com.ellaza.android.page.user.UserAdasSettingPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.page.user.UserFeedPage;
import com.ellaza.android.page.user.UserCopyrightPage;
import com.ellaza.android.page.user.UserCashPage;
import com.ellaza.android.page.user.UserAboutPage;
import com.ellaza.android.page.user.TestPage;
import com.ellaza.android.page.user.WechatPage;
import com.ellaza.android.page.send2car.Send2CarPage;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.util.WebAppInterface;
import com.ellaza.android.util.ShareHelper;
import com.umeng.social.PlatformCode;
import android.widget.CheckBox;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.favorite.FavoritePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.navipreview.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;

import static org.junit.Assert.*;

public class AccountJobsTest extends AppTest {

	@Override
	protected View view(int id) {
		View v = root().findViewById(id);
		return v != null ? v : super.view(id);
	}

	void tapUser() {
		((View) view(R.id.tv_user_nickname).getParent()).performClick();
		idle();
	}

	/** The rest of the first shown text that starts with the prefix, or null. */
	static String textAfter(View v, String prefix) {
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
			return ((TextView) v).getText().toString().substring(prefix.length());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = textAfter(((ViewGroup) v).getChildAt(i), prefix);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	void openUserCenter() {
		tap(R.id.tv_my);
	}

	@Test
	public void userCentre() throws Exception {
		start();
		openUserCenter();
		assertTrue(top().toString(), top() instanceof UserCenterPage);
		assertEquals("点击登录", ((TextView) view(R.id.tv_user_nickname)).getText().toString());
		// no blank row (no ad came, and 我的收藏/微信公众号 rows are filled in landscape only): 我的商城 follows the strip
		assertEquals(view(R.id.llyt_user_func).getBottom(), view(R.id.v_user_store).getTop());
		tapUser();
		assertTrue(top().toString(), top() instanceof UserLoginPage);
		PageManager.back();
		idle();
		// turned to landscape, the page takes its landscape rows: 我的收藏 opens the favourites
		turn("land");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		tap(R.id.v_user_favorites);
		assertTrue(top().toString(), top() instanceof FavoritePage);
	}

	static boolean loggedIn() {
		return UserLoginManager.getInstance().isLogin();
	}

	static String code(String account) {
		String d = "000000" + account.replaceAll("[^0-9]", "");
		return d.substring(d.length() - 6);
	}

	/** Another device's call to the sign-in service (form POST), answering its JSON. */
	static String sso(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://sso-service.example/ssoapi" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0; ) {
			out.write(n);
		}
		return out.toString("UTF-8");
	}

	/** From the user centre: the login page, then register the phone with the password. */
	void register(String mobile, String password) throws Exception {
		openUserCenter();
		tapUser();
		click("注册");
		assertTrue(top() instanceof UserRegisterPage);
		type("手机号", mobile);
		click("获取验证码");
		waitFor(() -> requests("/user/sendSms") > 0);
		type("短信验证码", code(mobile));
		type("密码（6-16位）", password);
		type("确认密码", password);
		click("注册");
		waitFor(() -> loggedIn());
	}

	static int requests(String part) {
		int n = 0;
		for (String r : loopback.Services.requests()) {
			n += r.contains(part) ? 1 : 0;
		}
		return n;
	}

	void logoutFromInfoPage() throws Exception {
		go(new UserInfoPage());
		click("退出登录");
		waitFor(() -> !loggedIn());
	}

	void loginWith(String account, String password) {
		type("手机号或邮箱", account);
		type("密码", password);
		click("登录");
	}

	@Test
	public void loginWithPassword() throws Exception {
		start();
		register("13800000001", "secret1");
		logoutFromInfoPage();
		for (int i = 0; i < 10 && !(top() instanceof UserCenterPage); i++) {
			PageManager.back();
			idle();
		}
		tapUser();
		assertTrue(top() instanceof UserLoginPage);
		loginWith("13800000001", "secret1");
		waitFor(() -> loggedIn() && top() instanceof UserCenterPage);
		assertEquals("用户0001", ((TextView) view(R.id.tv_user_nickname)).getText().toString());
	}

	@Test
	public void loginRefusesWrongFieldsAndAsksForCaptcha() throws Exception {
		start();
		register("13800000002", "secret2");
		logoutFromInfoPage();
		LoginManager.getInstance().loginByAccount(10);
		idle();
		int logins = requests("/user/login");
		loginWith("", "secret2");
		assertEquals("请输入正确的手机号或邮箱", toast());
		loginWith("13800000002", "123");
		assertEquals("密码不能少于6位", toast());
		assertEquals(logins, requests("/user/login"));
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			loginWith("13800000002", "wrong99");
			waitFor(() -> "用户名或密码错误!".equals(toast()));
		}
		loginWith("13800000002", "secret2");
		waitFor(() -> find(root(), "图片验证码") != null);
		assertFalse(loggedIn());
		waitFor(() -> requests("/user/captcha") > 0);
		type("图片验证码", "0002");
		click("登录");
		waitFor(() -> loggedIn());
	}

	@Test
	public void loginBySmsAndWeChat() throws Exception {
		start();
		openUserCenter();
		tapUser();
		click("短信验证码登录");
		assertTrue(top() instanceof UserSmsVerifyLoginPage);
		type("手机号", "12");
		click("获取验证码");
		assertEquals(0, requests("/user/sendSms"));
		type("手机号", "13800000003");
		click("获取验证码");
		waitFor(() -> requests("/user/sendSms") > 0);
		type("短信验证码", "111111");
		click("登录");
		waitFor(() -> requests("/user/quickLogin") > 0);
		assertFalse(loggedIn());
		type("短信验证码", code("13800000003"));
		click("登录");
		waitFor(() -> loggedIn());
		logoutFromInfoPage();
		for (int i = 0; i < 10 && !(top() instanceof UserCenterPage); i++) {
			PageManager.back();
			idle();
		}
		tapUser();
		// no WeChat app here: its sign-in is cancelled, and nobody is signed in
		click("微信登录");
		assertEquals("需要先安装微信才能使用微信登录", toast());
		assertTrue(top() instanceof UserLoginPage);
		assertFalse(loggedIn());
		assertEquals(0, requests("/user/thirdLogin"));
	}

	@Test
	public void loginByQRCode() throws Exception {
		start();
		// the phone side: a car shows a code, this phone (signed in) confirms it
		register("13800000004", "secret4");
		String uid = sso("/qrcode/load", "").replaceAll(".*\"uid\":\"([0-9a-f]+)\".*", "$1");
		MakeSureLoginCarPage confirm = new MakeSureLoginCarPage();
		((MakeSureLoginCarPage.MakeSureLoginCarData) confirm.getPageData()).setUid(uid);
		go(confirm);
		click("确认登录");
		waitFor(() -> requests("/qrcode/login") > 0);
		assertTrue(sso("/qrcode/queryCarLoginState", "uid=" + uid).contains("\"code\":200"));
		// the car side: signed out, it shows its code and polls until a phone confirms it
		String phone = sso("/user/login", "loginName=13800000004&password=secret4");
		String token = phone.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
		logoutFromInfoPage();
		LoginManager.InstanceHolder.instance.loginByQRCode(10);
		idle();
		assertTrue(top() instanceof UserQRCodeLoginPage);
		waitFor(() -> textAfter(root(), "请用手机扫描二维码登录\n") != null);
		String carUid = textAfter(root(), "请用手机扫描二维码登录\n");
		sso("/qrcode/login", "uid=" + carUid + "&token=" + token);
		for (int i = 0; i < 100 && !(top() instanceof UserCenterPage); i++) {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			Thread.sleep(50);
		}
		assertTrue(loggedIn());
	}

	@Test
	public void qrCodePageLeftBeforeItsCodeCame() throws Exception {
		start();
		// the code page is left at once; its code comes after it is gone, and a later sign-in leaves the pages alone
		PageManager.go(new UserQRCodeLoginPage());
		PageManager.back();
		waitFor(() -> requests("/qrcode/load") > 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		register("13800000008", "secret8");
		Object page = top();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertSame(page, top());
	}

	@Test
	public void registerFindAndChangePassword() throws Exception {
		start();
		register("13800000005", "secret5");
		assertTrue(requests("/user/register") > 0);
		go(new UserInfoPage());
		click("修改密码");
		type("原密码", "secret5");
		type("新密码（6-16位）", "better5");
		type("确认新密码", "better6");
		click("确定");
		assertEquals("两次输入的密码不一致", toast());
		type("确认新密码", "better5");
		click("确定");
		waitFor(() -> "密码已修改".equals(toast()));
		logoutFromInfoPage();
		LoginManager.getInstance().loginByAccount(10);
		idle();
		type("手机号或邮箱", "13800000005");
		click("忘记密码");
		type("手机号或邮箱", "13800000005");
		click("获取验证码");
		waitFor(() -> requests("/user/findPasswordBySms") > 0);
		type("验证码", code("13800000005"));
		click("下一步");
		waitFor(() -> find(root(), "确认新密码") != null);
		type("新密码（6-16位）", "again55");
		type("确认新密码", "again55");
		click("完成");
		waitFor(() -> "密码已重设，请重新登录".equals(toast()));
		LoginManager.getInstance().loginByAccount(10);
		idle();
		loginWith("13800000005", "again55");
		waitFor(() -> loggedIn());
	}

	@Test
	public void profileAndExpiredToken() throws Exception {
		start();
		register("13800000006", "secret6");
		go(new UserInfoPage());
		type("昵称", "");
		click("保存昵称");
		assertEquals("昵称不能为空", toast());
		type("昵称", "老王");
		click("保存昵称");
		waitFor(() -> requests("/user/updateUserInfo") > 0);
		type("生日（yyyy-MM-dd）", "2990-01-01");
		click("保存生日");
		assertEquals("请输入正确的生日", toast());
		click("男");
		waitFor(() -> requests("/user/updateUserInfo") > 1);
		PageManager.back();
		idle();
		waitFor(() -> "老王".equals(((TextView) view(R.id.tv_user_nickname)).getText().toString()));
		// the session ends on the server: the user centre logs out and says so
		String token = UserLoginManager.getInstance().getLoginInfo().getToken();
		sso("/user/logout", "token=" + token);
		PageManager.back();
		idle();
		openUserCenter();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertFalse(loggedIn());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	void openSettings() {
		openUserCenter();
		click("设置");
		assertTrue(top() instanceof UserSettingPage);
	}

	@Test
	public void cars() throws Exception {
		start();
		openSettings();
		click("我的车辆");
		assertTrue(top() instanceof UserCarPage);
		assertNotNull(find("还没有添加车辆"));
		click("添加车辆");
		type("车牌号，如 京A12345", "A12345");
		click("保存");
		assertEquals("请输入正确的车牌号", toast());
		type("车牌号，如 京A12345", "京a12345");
		type("车型，如 小型车", "小型车");
		type("动力类型，如 汽油", "汽油");
		((CheckBox) find("设为常用车")).setChecked(true);
		click("保存");
		assertTrue(top() instanceof UserCarPage);
		assertNotNull(find("京A12345  小型车  汽油  （常用）"));
		click("添加车辆");
		type("车牌号，如 京A12345", "京A12345");
		click("保存");
		assertEquals("该车辆已存在", toast());
	}

	/** A car added again as the common car is refused, and the present common car keeps its mark. */
	@Test
	public void duplicateCarKeepsTheCommonMark() throws Exception {
		start();
		openSettings();
		click("我的车辆");
		click("添加车辆");
		type("车牌号，如 京A12345", "京A12345");
		((CheckBox) find("设为常用车")).setChecked(true);
		click("保存");
		click("添加车辆");
		type("车牌号，如 京A12345", "京B12345");
		click("保存");
		click("添加车辆");
		type("车牌号，如 京A12345", "京B12345");
		((CheckBox) find("设为常用车")).setChecked(true);
		click("保存");
		assertEquals("该车辆已存在", toast());
		assertTrue(com.ellaza.android.mapbarmap.db.UserCarProviderUtil.isCommonCarSet());
	}

	@Test
	public void settings() throws Exception {
		start();
		openSettings();
		click("驾驶辅助设置");
		assertTrue(top() instanceof UserAdasSettingPage);
		CheckBox speed = (CheckBox) find("超速提醒");
		boolean was = speed.isChecked();
		speed.performClick();
		PageManager.back();
		idle();
		click("驾驶辅助设置");
		assertEquals(!was, ((CheckBox) find("超速提醒")).isChecked());
		PageManager.back();
		idle();
		click("导航设置");
		assertTrue(top() instanceof UserNaviSettingPage);
	}

	@Test
	public void plainPages() throws Exception {
		start();
		openSettings();
		click("意见反馈");
		assertTrue(top() instanceof UserFeedPage);
		click("提交");
		assertEquals("请输入反馈内容", toast());
		type("请输入您的意见或建议", "地图很好用");
		click("提交");
		assertEquals("感谢您的反馈", toast());
		waitFor(() -> requests("/feedback") == 1);
		Class<?>[] pages = {UserCopyrightPage.class, UserCashPage.class, UserAboutPage.class, TestPage.class};
		String[] items = {"版权信息", "现金", "关于", "测试"};
		for (int i = 0; i < items.length; i++) {
			for (int n = 0; n < 5 && !(top() instanceof UserSettingPage); n++) {
				PageManager.back();
				idle();
			}
			click(items[i]);
			assertEquals(pages[i], top().getClass());
		}
		for (int n = 0; n < 5 && !(top() instanceof UserCenterPage); n++) {
			PageManager.back();
			idle();
		}
		go(new WechatPage()); // the landscape user centre's WeChat (OBU) tile opens it so
		assertTrue(top() instanceof WechatPage);
	}

	@Test
	public void version() throws Exception {
		start();
		openUserCenter();
		click("关于");
		assertTrue(top() instanceof UserAboutPage);
		await("NaviPreview  版本 1.0");
		PageManager.back();
		idle();
		// the store's web page asks the app's bridge for its version
		click("我的商城");
		assertTrue(top() instanceof ServicePage);
		WebViewManager web = OnlineJobsTest.first(root(), WebViewManager.class);
		WebAppInterface js = (WebAppInterface) org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("mapbar");
		assertEquals("1", js.getApp().getVersionCode());
	}

	@Test
	public void share() throws Exception {
		start();
		// a web page's share (WebViewer) offers the platforms
		ShareHelper.shareWebPage("服务", "说明", "https://www.navi.example/service/index.html", null,
				PlatformCode.WEIXIN, PlatformCode.CAR);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[微信好友, 车机]", java.util.Arrays.toString(org.robolectric.Shadows.shadowOf(dialog).getItems()));
		org.robolectric.Shadows.shadowOf(dialog).clickOnItem(0);
		idle();
		assertEquals("您还没有安装微信", toast()); // the SDK's stand-in has no WeChat app to share with
		org.robolectric.Shadows.shadowOf(dialog).clickOnItem(1);
		idle();
		assertTrue(top().toString(), top() instanceof Send2CarPage);
		assertNotNull(activity.getPackageManager().resolveActivity(new android.content.Intent().setClassName(activity,
				"com.ellaza.android.wxapi.WXEntryActivity"), 0));
	}

	/** A guide prompt closed at a place of the user centre reads as closed there; one never closed, as open. */
	@Test
	public void guidePromptClosedAtLocation() throws Exception {
		start();
		assertFalse(com.ellaza.android.util.GuidePromptCloser.isCloseGuidePromptAtLocation("user_guide", "2"));
		com.ellaza.android.util.GuidePromptCloser.closeGuidePromptBusinessMarkAndLocationName("user_guide", "2");
		assertTrue(com.ellaza.android.util.GuidePromptCloser.isCloseGuidePromptAtLocation("user_guide", "2"));
	}
}
