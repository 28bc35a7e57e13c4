/*
 * Assembles a phone-focused detail page: the name, tag and info items, a call row when the POI has
 * a phone number, and always the add-shortcut row. updateFlags only sets hasPhone, which
 * buildItems reads.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.item.ActionItem;
import com.ellaza.navipreview.R;

import java.util.List;

public class PoiPhoneAssembler extends PoiAssembleBase implements PoiAssemblable {


	public PoiPhoneAssembler(Poi poi) {
		super(poi);
	}

	@Override
	public List<AssembleItem> buildItems() {
		items.clear();
		nameItem.setShowRating(false);
		nameItem.setPoi(poi);
		nameItem.setTypeName(formatList(poi.getTypeName()));
		nameItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
		nameItem.setShowDivider(true);
		items.add(nameItem);

		tagItem.setShowDivider(true);
		items.add(tagItem);

		infoItem.setShowDivider(true);
		// No spacing is set on infoItem here, so it keeps whatever value it already holds.
		items.add(infoItem);

		if (hasPhone){
			if (callItem == null) {
				callItem = new ActionItem(metrics.widthPixels, poi);
			}
			callItem.setIcon(phoneIcon);
			callItem.setText(poi.getPhone());
			callItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
			callItem.setShowDivider(true);
			callItem.setShortcut(false);
			items.add(callItem);
			// Cleared so the shortcut row below is a separate ActionItem rather than the phone row
			// just added to the list.
			callItem = null;
		}

		if (callItem == null) {
			callItem = new ActionItem(metrics.widthPixels, poi);
		}
		callItem.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_poi_shortcut)).getBitmap());
		callItem.setText(shortcutLabel);
		callItem.setShowDivider(true);
		callItem.setShortcut(true);
		items.add(callItem);

		return items;
	}


	@Override
	public void updateFlags() {
		// A null or empty phone string hides the call row.
		if (TextUtils.isEmpty(poi.getPhone())) {
			hasPhone = false;
		}else{
			hasPhone = true;
		}
	}
}
