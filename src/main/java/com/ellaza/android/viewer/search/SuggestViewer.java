package com.ellaza.android.viewer.search;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.bean.search.SearchInfoBean;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Suggest;
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestion list under the search box (its content view is a ListView). requestSuggest asks
 * the search service for what is typed; a row's tap searches it, its icon fills the box or, for a
 * place, drives there.
 */
public class SuggestViewer extends BaseViewer {
	public interface OnSuggestClickListener {
		void onItemClick(String key, int position);

		void onIconClick(String key, int position);
	}

	public interface OnSuggestListener {
		void onItemSelected(String word, int position);

		void onItemSecondaryAction(String word, int position);
	}

	private final List<Object> data = new ArrayList<Object>();
	private SearchController suggestService;
	private OnSuggestClickListener clickListener;
	private String requested;
	private final SuggestAdapter adapter = new SuggestAdapter();

	private final Listener.GenericListener<SearchController.SuggestEvent> suggestListener = new Listener.GenericListener<SearchController.SuggestEvent>() {
		@Override
		public void onEvent(SearchController.SuggestEvent event) {
			// Only the answer for what is typed now is shown.
			if (requested == null || (event.getKeyword() != null && !event.getKeyword().equals(requested))) {
				return;
			}
			data.clear();
			if (event.getSuggests() != null) {
				data.addAll(event.getSuggests());
			}
			adapter.notifyDataSetChanged();
		}
	};

	public void setSuggestService(SearchController service) {
		this.suggestService = service;
	}

	public void setOnSuggestClickListener(OnSuggestClickListener listener) {
		this.clickListener = listener;
	}

	public List<Object> getData() {
		return data;
	}

	public Suggest getSuggest(int position) {
		Object o = position >= 0 && position < data.size() ? data.get(position) : null;
		return o instanceof Suggest ? (Suggest) o : null;
	}

	/** Asks for suggestions of a keyword in a city; a null keyword clears the list. */
	public void requestSuggest(String keyword, String city, boolean suggestMode) {
		requested = TextUtils.isEmpty(keyword) ? null : keyword.trim();
		if (requested == null || suggestService == null) {
			data.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		SearchInfoBean bean = new SearchInfoBean();
		bean.setKeyWords(requested);
		bean.setCity(city);
		bean.setSuggest(suggestMode);
		suggestService.getSuggests(SearchController.SuggestType.TYPE_KEYWORD, bean, suggestListener);
	}

	/** The icon of a suggested place drives there (true); other icons are left to the caller (false). */
	public boolean handleIconClick(int position) {
		Suggest suggest = getSuggest(position);
		if (suggest == null || TextUtils.isEmpty(suggest.getLocation())) {
			return false;
		}
		RouteNavigator.getInstance().goToEndPoint(suggest.transfer2Poi());
		return true;
	}

	public void setSuggestVisible(boolean visible) {
		if (getContentView() != null) {
			getContentView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isSuggestVisible() {
		return getContentView() != null && getContentView().getVisibility() == View.VISIBLE;
	}

	@Override
	public void appear() {
		if (getContentView() instanceof ListView && ((ListView) getContentView()).getAdapter() != adapter) {
			((ListView) getContentView()).setAdapter(adapter);
		}
	}

	private String nameAt(int position) {
		Object o = data.get(position);
		return o instanceof Suggest ? ((Suggest) o).getName() : String.valueOf(o);
	}

	private class SuggestAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(parent.getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setMinimumHeight(parent.getResources().getDimensionPixelSize(R.dimen.ITEM_H3));
			TextView text = new TextView(parent.getContext());
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Suggest suggest = getSuggest(position);
			String name = nameAt(position);
			text.setText(suggest != null && !TextUtils.isEmpty(suggest.getAddress()) ? name + "\n" + suggest.getAddress() : name);
			row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			ImageView icon = new ImageView(parent.getContext());
			icon.setImageResource(suggest != null && !TextUtils.isEmpty(suggest.getLocation()) ? R.drawable.new_suggest_goto
					: R.drawable.new_suggest_arrow);
			row.addView(icon);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onItemClick(nameAt(position), position);
					}
				}
			});
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onIconClick(nameAt(position), position);
					}
				}
			});
			return row;
		}
	}
}
