package com.ellaza.android.viewer.cityrestriction;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.controller.SearchCityController;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.util.HttpHandlers;
import com.ellaza.android.util.UrlConstants;
import com.ellaza.android.viewer.PlainViews;
import com.ellaza.android.viewer.title.TitleViewer;
import com.valmetec.android.anno.AnnotationProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * A city's traffic restriction rules (CityLimitListPage, lay_city_limit_list): the city typed in the
 * search field (at first the current city) is asked of the car-limit service, each rule an AreaRuleItem; the hint
 * shows the state, and a tap on it asks again.
 * CityLimitListViewerAspect binds the views and the title and refreshes on event_city_limit_data_change.
 */
public class CityLimitListViewer extends BaseViewer implements AnnotationProvider, InjectViewListener {

	private static org.aspectj.lang.JoinPoint.StaticPart initializationPart;

	static {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CityLimitListViewer.java",
				CityLimitListViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.cityrestriction.CityLimitListViewer", "", "", ""), 40);
	}

	TitleViewer titleViewer;
	RecyclerView cityLimitList;
	ViewGroup hintContainer;
	TextView hintText;
	ViewGroup searchLayout;
	EditText searchEdit;
	View searchLeftImg;
	ImageView hintPic;

	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;
	private final List<AreaRuleItem> rules = new ArrayList<AreaRuleItem>();
	private String city = SearchCityController.InstanceHolder.INSTANCE.getLocatedCityName("北京");

	public CityLimitListViewer() {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
		CityLimitListViewerAspect.getInstance().onViewerConstructed(joinPoint);
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> cls) {
		if (annotationProvider == null) {
			annotationProvider = CityLimitListViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	private InjectViewListener injector() {
		if (injectViewListener == null) {
			injectViewListener = CityLimitListViewerAspect.getInstance().createInjectViewListener(this);
		}
		return injectViewListener;
	}

	@Override
	public void injectView() {
		injector().injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		injector().injectViewToSubViewer();
	}

	@Override
	public void appear() {
		if (isInitView()) {
			titleViewer.setText("城市限行", TitleViewer.TitleArea.MID);
			cityLimitList.setLayoutManager(new LinearLayoutManager(getContext()));
			cityLimitList.setAdapter(adapter);
			searchEdit.setText(city);
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
						search(v.getText().toString().trim());
						return true;
					}
					return false;
				}
			});
			searchLeftImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search(searchEdit.getText().toString().trim());
				}
			});
		}
		if (isInitViewer()) {
			search(city);
		}
	}

	void onHintClick(View v) {
		search(city);
	}

	/** Shows the rules last answered, or the hint when there are none. */
	public void refresh() {
		adapter.notifyDataSetChanged();
		hintContainer.setVisibility(rules.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void search(final String name) {
		if (name.length() == 0) {
			return;
		}
		city = name;
		rules.clear();
		hintText.setText("正在查询" + name + "的限行规定…");
		refresh();
		HttpHandlers.getJson(UrlConstants.carLimitSearchUrl, new HttpHandlers.JsonCallback() {
			@Override
			public void onJson(JSONObject json) {
				if (!name.equals(city)) {
					return;
				}
				JSONArray list = json == null ? null : json.optJSONArray("rules");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject r = list.optJSONObject(i);
					AreaRuleItem item = new AreaRuleItem();
					item.setCityName(name);
					item.setDescription(r.optString("area") + "\n" + r.optString("time") + "  " + r.optString("rule"));
					rules.add(item);
				}
				hintText.setText(json == null ? "查询失败，点此重试" : name + "暂无限行规定");
				refresh();
			}
		}, "city", name);
	}

	private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TextView t = PlainViews.text(parent.getContext(), "", 15);
			t.setPadding(24, 16, 24, 16);
			return new RecyclerView.ViewHolder(t) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView).setText(rules.get(position).getDescription());
		}

		@Override
		public int getItemCount() {
			return rules.size();
		}
	};
}
