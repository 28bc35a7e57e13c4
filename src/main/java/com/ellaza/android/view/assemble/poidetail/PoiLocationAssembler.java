/*
 * Assembles the item list for a location POI: the name and info items, plus the add-shortcut row
 * unless the POI carries the LOCATION tag. It adds no tag, phone or photo items, so it needs no
 * flags.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.graphics.drawable.BitmapDrawable;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.item.ActionItem;
import com.ellaza.navipreview.R;

import java.util.List;

/**
 * 位置类质点的Item组合
 */
public class PoiLocationAssembler extends PoiAssembleBase implements PoiAssemblable {

	public PoiLocationAssembler(Poi poi) {
		super(poi);
	}
	

	@Override
	public List<AssembleItem> buildItems() {
		items.clear();
		nameItem.setShowRating(false);
		nameItem.setPoi(poi);
		nameItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
		nameItem.setShowDivider(true);
		items.add(nameItem);

		infoItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
		infoItem.setShowDivider(true);
		items.add(infoItem);

		// LOCATION-tagged POIs end after the info item.
		if(poi.getPOITags().contains(POIType.LOCATION)){
			// 位置类POI没有额外信息
		}else{
			// callItem survives between calls, so a second buildItems reuses the same shortcut
			// item.
			if (callItem == null) {
				callItem = new ActionItem(metrics.widthPixels, poi);
			}
			callItem.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_poi_shortcut)).getBitmap());
			callItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
			callItem.setText(shortcutLabel);
			callItem.setShortcut(true);
			callItem.setShowDivider(true);
			items.add(callItem);
		}

		return items;
	}


	/**
	 * Empty because buildItems depends on no has* flag.
	 */
	@Override
	public void updateFlags() {
	}
}
