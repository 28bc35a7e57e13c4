package com.ellaza.android.viewer.cityrestriction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.viewer.PlainViews;
import com.ellaza.navi.CityRestriction;

import java.util.List;

/** The restrictions that the chosen route passes (AreaRulePage, from RouteBrowseViewer), and the way to the city rules. */
public class AreaRuleViewer extends BaseViewer {

	private LinearLayout body;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "限行提示");
		PlainViews.addToBar(root, PlainViews.button(getContext(), "城市限行", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new CityLimitListPage());
			}
		}));
		body = PlainViews.body(root);
		return root;
	}

	@Override
	public void appear() {
		body.removeAllViews();
		AreaRulePage.AreaRulePageData data = (AreaRulePage.AreaRulePageData) getPageData();
		CityLimit city = data.getCityLimit();
		if (city != null) {
			body.addView(PlainViews.text(getContext(), city.getCityName(), 18));
		}
		List<CityRestriction> restrictions = data.getRestrictions();
		int n = 0;
		for (int i = 0; restrictions != null && i < restrictions.size(); i++) {
			CityRestriction r = restrictions.get(i);
			int items = r == null || r.restrictionItems == null ? 0 : r.restrictionItems.size();
			if (items > 0) {
				n++;
				body.addView(PlainViews.text(getContext(), "限行区域 " + n + "：途经 " + items + " 处限行路段", 16));
			}
		}
		if (n == 0) {
			body.addView(PlainViews.text(getContext(), "当前路线不经过限行区域", 16));
		}
	}
}
