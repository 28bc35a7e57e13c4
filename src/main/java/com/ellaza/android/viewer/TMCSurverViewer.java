package com.ellaza.android.viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.controller.SearchCityController;
import com.ellaza.android.controller.TmcCityController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.TMCSurverPage;
import com.ellaza.android.page.cityrestriction.CityLimitListPage;
import com.ellaza.android.page.search.SelectCityPage;
import com.ellaza.android.query.bean.PoiCity;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.android.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The city traffic overview (TMCSurverPage): the chosen (else the current) city's board from the traffic service, its
 * congestion index and its roads. "切换城市" picks another city on SelectCityPage.
 */
public class TMCSurverViewer extends BaseViewer {

	private static final String DEFAULT_CITY = "北京市";
	private TextView title;
	private LinearLayout body;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "城市路况");
		PlainViews.addToBar(root, PlainViews.button(getContext(), "限行", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new CityLimitListPage());
			}
		}));
		PlainViews.addToBar(root, PlainViews.button(getContext(), "切换城市", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCityPage page = new SelectCityPage();
				page.getPageData().setDefaultSearchInt(SelectCityPage.SelectCityPageData.DEFAULT_SEARCH_VALUE);
				PageManager.goForResult(page, TMCSurverPage.SELECT_CITY);
			}
		}));
		body = PlainViews.body(root);
		title = PlainViews.text(getContext(), "", 18);
		return root;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			TmcCityController.InstanceHolder.INSTANCE.load();
			loadBoard();
		}
	}

	private String cityName() {
		PoiCity city = ((TMCSurverPage.TMCSurverPageData) getPageData()).getCity();
		return city == null ? SearchCityController.InstanceHolder.INSTANCE.getLocatedCityName(DEFAULT_CITY) : city.getName();
	}

	/** Asks the traffic service for the city's board and shows it. */
	public void loadBoard() {
		final String city = cityName();
		body.removeAllViews();
		title.setText(city + " 加载中…");
		body.addView(title);
		HttpHandlers.getJson(UrlConstants.tmcCityBoardUrl, new HttpHandlers.JsonCallback() {
			@Override
			public void onJson(JSONObject json) {
				if (json == null) {
					title.setText(city + " 路况获取失败，请检查网络");
					return;
				}
				title.setText(city + "  拥堵指数 " + json.optString("index", "-"));
				JSONArray roads = json.optJSONArray("roads");
				for (int i = 0; roads != null && i < roads.length(); i++) {
					JSONObject road = roads.optJSONObject(i);
					LinearLayout row = PlainViews.row(getContext());
					PlainViews.addWideText(row, road.optString("name"));
					row.addView(PlainViews.text(getContext(), road.optString("status") + "  " + road.optString("speed") + "km/h", 14));
					body.addView(row);
				}
			}
		}, "city", city);
	}
}
