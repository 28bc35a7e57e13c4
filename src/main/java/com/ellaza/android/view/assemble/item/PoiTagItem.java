package com.ellaza.android.view.assemble.item;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;

/** The POI's tag line from the search server (e.g. "24小时  可刷卡"). */
public class PoiTagItem extends AssembleItem {
	private final Poi poi;

	public PoiTagItem(int width, Poi poi) {
		super(width);
		this.poi = poi;
	}

	@Override
	public CharSequence getText() {
		return poi == null || poi.getTag() == null ? null : poi.getTag().replace(",", "  ");
	}
}
