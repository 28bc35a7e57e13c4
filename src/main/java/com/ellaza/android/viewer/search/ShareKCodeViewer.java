package com.ellaza.android.viewer.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.search.ShareKCodePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ShareHelper;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.viewer.PlainViews;
import com.ellaza.mapdal.NaviCoreUtil;

/**
 * The K-code page: in KCODE_SHARE mode it shows a place's K-code and shares the place; in
 * KCODE_SEARCH mode it searches a K-code that is typed in.
 */
public class ShareKCodeViewer extends BaseViewer {
	private LinearLayout page;
	private TextView name, kCode;
	private EditText input;
	private View shareButton, searchRow;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		page = PlainViews.page(inflater.getContext(), "K码");
		name = PlainViews.text(page, "", 16);
		kCode = PlainViews.text(page, "", 24);
		shareButton = PlainViews.button(page, "分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Poi poi = data().getShareObj();
				if (poi != null) {
					ShareHelper.shareNavi(getContext(), poi);
				}
			}
		});
		LinearLayout row = PlainViews.row(page);
		searchRow = row;
		input = new EditText(inflater.getContext());
		input.setHint("输入K码");
		row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		PlainViews.button(row, "搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = input.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					ToastUtils.showLongToast("请输入K码");
					return;
				}
				SearchInfoBean bean = new SearchInfoBean();
				bean.setKeyWords(code);
				SearchController.SingletonHolder.INSTANCE.searchByBean(bean);
			}
		});
		return page;
	}

	private ShareKCodePage.ShareKCodePageData data() {
		return (ShareKCodePage.ShareKCodePageData) getPageData();
	}

	@Override
	public void appear() {
		boolean share = data().getViewerType() == ShareKCodePage.KCODE_SHARE && data().getShareObj() != null;
		searchRow.setVisibility(share ? View.GONE : View.VISIBLE);
		shareButton.setVisibility(share ? View.VISIBLE : View.GONE);
		name.setVisibility(share ? View.VISIBLE : View.GONE);
		kCode.setVisibility(share ? View.VISIBLE : View.GONE);
		if (share) {
			Poi poi = data().getShareObj();
			name.setText(poi.getFitName());
			kCode.setText(NaviCoreUtil.point2KCode(poi.getPoint()));
		}
	}
}
