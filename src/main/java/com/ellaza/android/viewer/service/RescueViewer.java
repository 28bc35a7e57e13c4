package com.ellaza.android.viewer.service;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.user.UserFormViewer;

/**
 * RescuePage: road rescue: safety advice and calls to the rescue, traffic police and
 * ambulance lines.
 */
public class RescueViewer extends UserFormViewer {
	@Override
	protected String getTitle() {
		return "道路救援";
	}

	private void call(String title, final String number) {
		addButton(title + "  " + number, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GlobalUtil.getContext().startActivity(intent);
			}
		});
	}

	@Override
	protected void onBuild() {
		addText("车辆故障或事故时，请先开启危险报警灯，在车后方放置警示牌，人员撤离到安全地带。");
		call("道路救援", "12122");
		call("交通事故报警", "122");
		call("急救", "120");
	}
}
