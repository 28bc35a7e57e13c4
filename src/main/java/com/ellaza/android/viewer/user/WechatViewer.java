package com.ellaza.android.viewer.user;

import android.widget.ImageView;

import com.ellaza.navipreview.R;

/**
 * WechatPage: the WeChat official account to follow.
 */
public class WechatViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "微信公众号";
	}

	@Override
	protected void onBuild() {
		ImageView image = new ImageView(getContext());
		image.setImageResource(R.drawable.ico_wechat);
		content.addView(image);
		addText("微信扫一扫，关注公众号，获取出行服务与活动消息。");
	}
}
