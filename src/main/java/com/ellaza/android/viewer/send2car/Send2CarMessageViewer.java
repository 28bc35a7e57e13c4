package com.ellaza.android.viewer.send2car;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.net.SendToCarApi;
import com.ellaza.android.net.callback.ResponseCallback;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.user.UserFormViewer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Send2CarMessagePage: the places sent to this device (send-to-car service message list); a
 * place starts the guidance to it.
 */
public class Send2CarMessageViewer extends UserFormViewer {
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected String getTitle() {
		return "车机消息";
	}

	/** Message type asked of the service: "send2car" or "lastMile". */
	protected String getMessageType() {
		return "send2car";
	}

	@Override
	protected void onBuild() {
	}

	@Override
	protected void onShow() {
		Send2CarAndLastMileController.getInstance().setShouldShowRedDot(false);
		content.removeAllViews();
		if (!UserLoginManager.getInstance().isLogin()) {
			addText("登录后可查看消息");
			return;
		}
		final View loading = addText("正在加载…");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", getMessageType());
		params.put("token", UserLoginManager.getInstance().getLoginInfo().getToken());
		params.put("deviceId", String.valueOf(Send2CarAndLastMileController.getInstance().getDeviceId()));
		SendToCarApi.sendGet("/message/list", "", params, new ResponseCallback() {
			@Override
			public void onResponse(int responseCode, String reasonPhrase, final byte[] returnValue) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						content.removeView(loading);
						show(returnValue);
					}
				});
			}

			@Override
			public void onError() {
				onResponse(-1, null, null);
			}
		});
	}

	private void show(byte[] body) {
		JSONArray list = null;
		try {
			list = new JSONObject(new String(body, "utf-8")).optJSONArray("data");
		} catch (Exception e) {
			addText("消息加载失败，请稍后再试");
			return;
		}
		if (list == null || list.length() == 0) {
			addText("暂无消息");
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject m = list.optJSONObject(i);
			final Poi poi = new Poi();
			poi.setName(m.optString("name"));
			poi.setAddress(m.optString("address"));
			poi.setPhone(m.optString("phoneNumber"));
			poi.setLon(m.optInt("longitude"));
			poi.setLat(m.optInt("latitude"));
			addButton(poi.getName() + "\n" + poi.getAddress() + "  " + m.optString("time"), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Send2CarAndLastMileController.getInstance().handleReceivedMessageOnClickNotification(poi);
				}
			});
		}
	}
}
