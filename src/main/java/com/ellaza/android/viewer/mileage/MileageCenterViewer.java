package com.ellaza.android.viewer.mileage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.page.mileage.MileageInfoPage;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.android.util.UrlConstants;
import com.ellaza.android.viewer.PlainViews;

import org.json.JSONObject;

/** The mileage centre: the signed-in account's mileage points from the integral service, the trip detail and the rules. */
public class MileageCenterViewer extends BaseViewer {

	private TextView integral;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "里程中心");
		LinearLayout body = PlainViews.body(root);
		integral = PlainViews.text(getContext(), "里程积分：查询中…", 18);
		body.addView(integral);
		body.addView(PlainViews.button(getContext(), "本次里程", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MileageDetailPage page = new MileageDetailPage();
				page.getPageData().setMileageInfo(MileageManager.getInstance().getLastMileage());
				PageManager.go(page);
			}
		}));
		body.addView(PlainViews.button(getContext(), "里程说明", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new MileageInfoPage());
			}
		}));
		return root;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			String user = UserLoginManager.getInstance().isLogin() ? UserLoginManager.getInstance().getLoginInfo().getUserId() : "";
			HttpHandlers.getJson(UrlConstants.integralQueryUrl, new HttpHandlers.JsonCallback() {
				@Override
				public void onJson(JSONObject json) {
					integral.setText(json == null ? "里程积分：获取失败" : "里程积分：" + json.optString("integral", "0"));
				}
			}, "userid", user);
		}
	}
}
