package com.ellaza.android.viewer.search.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.search.item.AddressPoiItem;
import com.ellaza.android.viewer.search.item.BrandPoiItem;
import com.ellaza.android.viewer.search.item.ChargerPoiItem;
import com.ellaza.android.viewer.search.item.OilPricePoiItem;
import com.ellaza.android.viewer.search.item.ParkingPoiItem;
import com.ellaza.android.viewer.search.item.PoiItem2;
import com.ellaza.android.viewer.search.item.RatingPoiItem;

/** One POI of the result list, drawn by an ExpandableChildLayout in the answer's style. */
public class PoiViewer extends BaseViewer2 {
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		ExpandableChildLayout layout = new ExpandableChildLayout(inflater.getContext());
		layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	public ExpandableChildLayout getLayout() {
		return (ExpandableChildLayout) getContentView();
	}

	/** The row item for a POI in the answer's style (gasstation, brand, chargestation, park, pic_star_price). */
	public static PoiItem2 toItem(Poi poi, String poiStyle) {
		if ("gasstation".equals(poiStyle)) {
			return new OilPricePoiItem(poi);
		} else if ("brand".equals(poiStyle)) {
			return new BrandPoiItem(poi);
		} else if ("chargestation".equals(poiStyle)) {
			return new ChargerPoiItem(poi);
		} else if ("park".equals(poiStyle)) {
			return new ParkingPoiItem(poi);
		} else if ("pic_star_price".equals(poiStyle)) {
			return new RatingPoiItem(poi);
		}
		return new AddressPoiItem(poi);
	}

	public void bindPoi(Poi poi, String poiStyle, boolean showNavi) {
		ExpandableChildLayout layout = getLayout();
		layout.updateMode(isNotPortrait(), showNavi);
		layout.setData(toItem(poi, poiStyle), null, false);
	}

	@Override
	public void appear() {
	}
}
