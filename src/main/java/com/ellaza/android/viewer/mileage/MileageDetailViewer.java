package com.ellaza.android.viewer.mileage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.bean.mileage.MileageInfo;
import com.ellaza.android.manager.mileage.MileageManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.mileage.MileageDetailPage;
import com.ellaza.android.viewer.PlainViews;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A trip's mileage (MileageDetailPage): distance, start, end and duration. */
public class MileageDetailViewer extends BaseViewer {

	private TextView detail;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "里程详情");
		detail = PlainViews.text(getContext(), "暂无里程记录", 16);
		PlainViews.body(root).addView(detail);
		return root;
	}

	@Override
	public void appear() {
		MileageInfo info = ((MileageDetailPage.MileageDetailData) getPageData()).getMileageInfo();
		// opened with none (the route page, when its navigation ends): the trip just counted
		info = info != null ? info : MileageManager.getInstance().getLastMileage();
		if (info != null) {
			updateMileageInfo(info);
		}
	}

	public void updateMileageInfo(MileageInfo info) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		long minutes = Math.max(0, info.getEndTime() - info.getStartTime()) / 60000;
		detail.setText(String.format(Locale.CHINA, "行驶里程：%.1f 公里\n开始：%s\n结束：%s\n用时：%d 分钟",
				info.getMeter() / 1000f, f.format(new Date(info.getStartTime())), f.format(new Date(info.getEndTime())),
				minutes));
	}
}
