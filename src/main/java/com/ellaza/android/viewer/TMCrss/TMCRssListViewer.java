package com.ellaza.android.viewer.TMCrss;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.RouteEventInfo;
import com.ellaza.android.manager.RouteEventType;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.TMCrss.TMCRssAddPage;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.PlainViews;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The traffic subscriptions (TMCRssListPage): each route drawn by RssPeriodViewer with its time and its reminder
 * switch, then its time setting and delete. The subscriptions are kept in the app's preferences.
 */
public class TMCRssListViewer extends BaseViewer {

	private static final String PREFS = "tmc_rss";
	private LinearLayout body;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "路况订阅");
		PlainViews.addToBar(root, PlainViews.button(getContext(), "添加", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.goForResult(new TMCRssAddPage(), TMCRssAddPage.TMCRRSSADD);
			}
		}));
		body = PlainViews.body(root);
		return root;
	}

	@Override
	public void appear() {
		TMCRssListPage.TMCRssListPageData data = (TMCRssListPage.TMCRssListPageData) getPageData();
		data.takeNeedAddItem();
		if (data.takeNeedRefreshSpecifiedItem() && data.getEditingTimeRssId() != null && data.getTimeBean() != null) {
			List<TMCRssBean> all = load();
			for (TMCRssBean bean : all) {
				if (data.getEditingTimeRssId().equals(bean.getId())) {
					bean.setTime(data.getTimeBean());
				}
			}
			save(all);
		}
		refresh();
	}

	private void refresh() {
		body.removeAllViews();
		final List<TMCRssBean> all = load();
		for (final TMCRssBean bean : all) {
			LinearLayout row = PlainViews.row(getContext());
			// RssPeriodViewer draws the subscription (time, start and end, reminder switch, route); its switch is saved
			final RssPeriodViewer item = new RssPeriodViewer();
			row.addView(item.useByCreate(this, row), new LinearLayout.LayoutParams(0, LayoutUtils.dp2px(130), 1));
			item.setRssBean(bean);
			// the route from start to end is planned as a home/company/TMC route; the row shows it, or the error
			RouteNavigator.getInstance().routeFromTo(poi(bean.getStart()), poi(bean.getEnd()), new Listener.GenericListener<RouteEventInfo>() {
				@Override
				public void onEvent(RouteEventInfo event) {
					if (event.getEvent() == RouteEventType.COMPLETE) {
						RouteInfo2 route = new RouteInfo2(event.getPoisInfo(), event.getRouteBases().get(0));
						NaviRouteManager.fill(route, 0);
						bean.setRouteInfo(route);
						bean.setItemStatus(2);
					} else if (event.getEvent() == RouteEventType.FAILED) {
						bean.setItemStatus(1);
					} else {
						return;
					}
					item.setRssBean(bean);
				}
			});
			item.setSwitchListener(new RssPeriodViewer.PushableChangeListener() {
				@Override
				public void onPushableChanged(boolean pushable) {
					save(all);
				}
			});
			final View.OnClickListener editTime = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((TMCRssListPage.TMCRssListPageData) getPageData()).setEditingTimeRssId(bean.getId());
					TMCRssPeriodPage page = new TMCRssPeriodPage();
					page.getPageData().setPeriodBean(HourMinutePeriodBean.copy(bean.getTime()));
					PageManager.goForResult(page, TMCRssPeriodPage.PERIOD_SETTING);
				}
			};
			// a tap on the drawn route (once there is one) or on 时间 sets the time
			item.setItemClickListener(new RssPeriodViewer.RouteClickListener() {
				@Override
				public void onRouteClick() {
					editTime.onClick(null);
				}
			});
			row.addView(PlainViews.button(getContext(), "时间", editTime));
			row.addView(PlainViews.button(getContext(), "删除", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					all.remove(bean);
					save(all);
					refresh();
				}
			}));
			body.addView(row);
		}
		if (all.isEmpty()) {
			body.addView(PlainViews.text(getContext(), "还没有订阅，点“添加”订阅常走的路线", 16));
		}
	}

	private static SharedPreferences prefs() {
		return GlobalUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored subscriptions, in the order they were added. */
	static List<TMCRssBean> load() {
		List<TMCRssBean> list = new ArrayList<TMCRssBean>();
		try {
			JSONArray array = new JSONArray(prefs().getString("items", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				HourMinutePeriodBean time = new HourMinutePeriodBean(o.getString("hour"), o.getString("minute"), null);
				time.setPeriod(o.getString("period"));
				TMCRssBean bean = new TMCRssBean(time, poi(o.getJSONObject("start")), poi(o.getJSONObject("end")));
				bean.setId(o.getString("id"));
				bean.setPushable(o.optBoolean("pushable", true));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	static void save(List<TMCRssBean> list) {
		JSONArray array = new JSONArray();
		try {
			for (TMCRssBean bean : list) {
				StringBuilder period = new StringBuilder();
				for (int d : bean.getTime().period) {
					period.append(period.length() > 0 ? "," : "").append(d);
				}
				array.put(new JSONObject().put("id", bean.getId()).put("hour", bean.getTime().hour)
						.put("minute", bean.getTime().minute).put("period", period.toString())
						.put("pushable", bean.isPushable()).put("start", json(bean.getStart())).put("end", json(bean.getEnd())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		prefs().edit().putString("items", array.toString()).apply();
	}

	private static JSONObject json(PoiBean p) throws Exception {
		return new JSONObject().put("name", p.name).put("lat", p.lat).put("lon", p.lon).put("naviLat", p.naviLat)
				.put("naviLon", p.naviLon);
	}

	/** A subscription's place as a route point: its position, and the position routes start or end at. */
	private static Poi poi(PoiBean p) {
		Poi poi = new Poi();
		poi.setName(p.name);
		poi.setPoint(new Point(GISUtils.castToInt(p.lon), GISUtils.castToInt(p.lat)));
		poi.setNaviPoint(new Point(GISUtils.castToInt(p.naviLon), GISUtils.castToInt(p.naviLat)));
		return poi;
	}

	private static PoiBean poi(JSONObject o) {
		return new PoiBean(o.optString("name"), o.optString("lat"), o.optString("lon"), o.optString("naviLat"),
				o.optString("naviLon"));
	}
}
