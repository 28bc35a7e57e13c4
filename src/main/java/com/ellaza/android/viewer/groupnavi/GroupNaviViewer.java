package com.ellaza.android.viewer.groupnavi;

import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.manager.overlay.GroupUserOverlayManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.groupnavi.GroupNaviHelpPage;
import com.ellaza.android.page.groupnavi.GroupNaviPage;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.groupnavi.GroupUserListPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.android.util.UrlConstants;
import com.ellaza.android.viewer.user.UserFormViewer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * GroupNaviPage: creates a group to the destination picked through a search (request 51, which
 * GroupNaviPage keeps) or joins one by its code (group
 * service createGroup / searchTrip); inside a group: its destination and members, and the member list, voice chat, destination, end and help
 * pages.
 */
public class GroupNaviViewer extends UserFormViewer {
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected String getTitle() {
		return "组队出行";
	}

	@Override
	protected void onBuild() {
		GroupUserOverlayManager.getInstance(); // draws the members on the map as they change
		((GroupNaviPage.GroupNaviPageData) getPageData()).setNeedReturn(true); // the group pages' searches pick a place
	}

	private void go(String title, final Class<? extends BasePage> page) {
		addButton(title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					PageManager.go(page.newInstance());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	/** A group service call for this user; its answer (the group and its members) becomes the current group. */
	private HttpHandler request(String url) {
		HttpHandler h = HttpHandlers.create();
		h.setRequest(url, HttpHandler.HttpRequestType.POST);
		h.setCacheEnabled(false);
		h.addParam("userid", UserLoginManager.getInstance().getLoginInfo().getUserId());
		h.addParam("nickname", LoginManager.getInstance().getNickName());
		h.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine, final byte[] responseContent) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onGroup(responseContent);
					}
				});
			}
		});
		return h;
	}

	private void onGroup(byte[] body) {
		try {
			JsonObject root = JsonParser.parseString(new String(body, "utf-8")).getAsJsonObject();
			if (root.get("code").getAsInt() != 200) {
				toast("组队口令无效");
				return;
			}
			JsonObject data = root.getAsJsonObject("data");
			Gson gson = new Gson();
			GroupUserController groups = GroupUserController.getInstance();
			groups.getUsers().clear();
			for (JsonElement u : data.getAsJsonArray("users")) {
				groups.getUsers().add(gson.fromJson(u, GroupNaviUser.class));
			}
			groups.updateGroup(gson.fromJson(data, GroupBean.class), true, true);
			toast("组队口令：" + data.get("code").getAsString());
			onShow();
		} catch (Exception e) {
			toast("组队服务暂不可用，请稍后再试");
		}
	}

	@Override
	protected void onShow() {
		content.removeAllViews();
		final GroupUserController groups = GroupUserController.getInstance();
		if (groups.getCurrentGroup() != null) {
			GroupBean bean = groups.getGroupBean();
			addText("组队：" + bean.getGroupName() + "\n目的地：" + bean.getDestName()
					+ "\n成员：" + (groups.getUsers() == null ? 0 : groups.getUsers().size()) + " 人");
			go("组员", GroupUserListPage.class);
			go("语音聊天", GroupChatPage.class);
			go("修改目的地", GroupSettingPage.class);
			go("结束组队", GroupEndPage.class);
		} else {
			final Poi dest = ((GroupNaviPage.GroupNaviPageData) getPageData()).getPoiReturn();
			addText(dest == null ? "请先在地图或搜索中选择组队目的地" : "目的地：" + dest.getName());
			addButton("选择目的地", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageManager.goForResult(new SearchCenterPage(), 51);
				}
			});
			addButton("创建组队", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dest == null) {
						toast("请先选择目的地");
					} else {
						HttpHandler h = request(UrlConstants.wxGroupCreateUrl);
						h.addParam("destName", dest.getName());
						h.addParam("lon", String.valueOf(dest.getLon()));
						h.addParam("lat", String.valueOf(dest.getLat()));
						h.execute();
					}
				}
			});
			final EditText code = addInput("组队口令", InputType.TYPE_CLASS_NUMBER);
			addButton("加入组队", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(text(code))) {
						toast("请输入组队口令");
					} else {
						HttpHandler h = request(UrlConstants.wxGroupSearchTripUrl);
						h.addParam("code", text(code));
						h.execute();
					}
				}
			});
		}
		go("帮助", GroupNaviHelpPage.class);
	}
}
