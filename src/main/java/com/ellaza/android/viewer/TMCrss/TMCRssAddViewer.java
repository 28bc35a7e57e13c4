package com.ellaza.android.viewer.TMCrss;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.viewer.PlainViews;

import java.util.List;
import java.util.UUID;

/**
 * A new traffic subscription (TMCRssAddPage): start and end (name, "lat,lon") and the reminder time; saving
 * stores it and answers the list page with its id.
 */
public class TMCRssAddViewer extends BaseViewer {

	private EditText startName;
	private EditText startPos;
	private EditText endName;
	private EditText endPos;
	private TextView timeText;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "添加订阅");
		LinearLayout body = PlainViews.body(root);
		startName = PlainViews.edit(getContext(), "起点名称");
		startPos = PlainViews.edit(getContext(), "起点坐标：纬度,经度");
		endName = PlainViews.edit(getContext(), "终点名称");
		endPos = PlainViews.edit(getContext(), "终点坐标：纬度,经度");
		body.addView(startName);
		body.addView(startPos);
		body.addView(endName);
		body.addView(endPos);
		LinearLayout timeRow = PlainViews.row(getContext());
		timeText = PlainViews.addWideText(timeRow, "");
		timeRow.addView(PlainViews.button(getContext(), "设置时间", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TMCRssPeriodPage page = new TMCRssPeriodPage();
				page.getPageData().setPeriodBean(data().getTimeInfo());
				PageManager.goForResult(page, TMCRssPeriodPage.PERIOD_SETTING);
			}
		}));
		body.addView(timeRow);
		body.addView(PlainViews.button(getContext(), "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}));
		return root;
	}

	private TMCRssAddPage.TMCRssAddPageData data() {
		return (TMCRssAddPage.TMCRssAddPageData) getPageData();
	}

	@Override
	public void appear() {
		HourMinutePeriodBean t = data().getTimeInfo();
		timeText.setText("提醒时间 " + t.hour + ":" + t.minute + " " + TimeUtils.formatWeekDays(t.period));
	}

	/** Null when the text is not "lat,lon" with two numbers. */
	private static PoiBean poi(EditText name, EditText pos) {
		String[] p = pos.getText().toString().trim().split("\\s*,\\s*");
		String n = name.getText().toString().trim();
		try {
			if (n.length() == 0 || p.length != 2) {
				return null;
			}
			Double.parseDouble(p[0]);
			Double.parseDouble(p[1]);
		} catch (NumberFormatException e) {
			return null;
		}
		return new PoiBean(n, p[0], p[1], p[0], p[1]);
	}

	private void save() {
		PoiBean start = poi(startName, startPos);
		PoiBean end = poi(endName, endPos);
		if (start == null || end == null) {
			ToastUtils.showShortToast("请填写起点和终点的名称与坐标");
			return;
		}
		TMCRssBean bean = new TMCRssBean(data().getTimeInfo(), start, end);
		bean.setId(UUID.randomUUID().toString());
		List<TMCRssBean> all = TMCRssListViewer.load();
		all.add(bean);
		TMCRssListViewer.save(all);
		data().setStartPoi(start);
		data().setEndPoi(end);
		data().setId(bean.getId());
		getPage().setResult(Activity.RESULT_OK, data());
		PageManager.back();
	}
}
