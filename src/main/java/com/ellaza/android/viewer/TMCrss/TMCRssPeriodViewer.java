package com.ellaza.android.viewer.TMCrss;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.viewer.PlainViews;
import com.ellaza.navipreview.R;

/**
 * The reminder time of a subscription (TMCRssPeriodPage): weekdays (named by RssTitleBarViewer), hour and minute;
 * "确定" answers the caller.
 */
public class TMCRssPeriodViewer extends BaseViewer {

	private static final String[] DAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private EditText hour;
	private EditText minute;
	private final CheckBox[] days = new CheckBox[7];

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "提醒时间");
		LinearLayout body = PlainViews.body(root);
		LinearLayout timeRow = PlainViews.row(getContext());
		hour = PlainViews.edit(getContext(), "时");
		minute = PlainViews.edit(getContext(), "分");
		timeRow.addView(hour, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		timeRow.addView(PlainViews.text(getContext(), ":", 18));
		timeRow.addView(minute, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		body.addView(timeRow);
		// the weekdays' boxes in a row under their names (RssTitleBarViewer, added in appear), both across the screen
		LinearLayout dayRow = PlainViews.row(getContext());
		for (int i = 0; i < 7; i++) {
			days[i] = new CheckBox(getContext());
			dayRow.addView(days[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(dayRow, 1);
		body.addView(PlainViews.button(getContext(), "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		}));
		return root;
	}

	@Override
	public void appear() {
		if (isInitView()) {
			RssTitleBarViewer dayNames = new RssTitleBarViewer();
			for (String day : DAYS) {
				dayNames.addText(day);
			}
			LinearLayout root = (LinearLayout) getContentView();
			root.addView(dayNames.useByCreate(this, root), 1, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, LayoutUtils.getPxByDimens(R.dimen.ITEM_H1)));
			HourMinutePeriodBean bean = ((TMCRssPeriodPage.TMCRssPeriodPageData) getPageData()).getPeriodBean();
			hour.setText(bean.hour);
			minute.setText(bean.minute);
			for (int d : bean.period) {
				if (d >= 1 && d <= 7) {
					days[d - 1].setChecked(true);
				}
			}
		}
	}

	private void confirm() {
		int h;
		int m;
		try {
			h = Integer.parseInt(hour.getText().toString().trim());
			m = Integer.parseInt(minute.getText().toString().trim());
		} catch (NumberFormatException e) {
			h = m = -1;
		}
		StringBuilder period = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if (days[i].isChecked()) {
				period.append(period.length() > 0 ? "," : "").append(i + 1);
			}
		}
		if (h < 0 || h > 23 || m < 0 || m > 59 || period.length() == 0) {
			ToastUtils.showShortToast("请填写正确的时间并至少选择一天");
			return;
		}
		HourMinutePeriodBean bean = new HourMinutePeriodBean(String.valueOf(h), m < 10 ? "0" + m : String.valueOf(m), null);
		bean.setPeriod(period.toString());
		TMCRssPeriodPage.TMCRssPeriodPageData result = new TMCRssPeriodPage.TMCRssPeriodPageData();
		result.setPeriodBean(bean);
		getPage().setResult(Activity.RESULT_OK, result);
		PageManager.back();
	}
}
