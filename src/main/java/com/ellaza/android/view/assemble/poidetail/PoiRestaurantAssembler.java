/*
 * Assembles the restaurant detail page, the only assembler here that turns on the rating and
 * passes rank and price to the name item. updateFlags sets the phone, recommend and details flags.
 * buildItems then adds the name, tag and info items, an optional call row and the add-shortcut
 * row, then optional recommendations, details and photos.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.item.ActionItem;
import com.ellaza.android.view.assemble.item.DetailsItem;
import com.ellaza.android.view.assemble.item.RecommendItem;
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐饮质点的Item组合
 */
public class PoiRestaurantAssembler extends PoiAssembleBase implements PoiAssemblable {


	/**
	 * Here the field holding the phone row and the add-shortcut row is named shortcutItem.
	 */
	private ActionItem shortcutItem;

	private RecommendItem recommendItem;

	private DetailsItem detailsItem;

	public PoiRestaurantAssembler(Poi poi) {
		super(poi);
	}

	/**
	 * 返回组装好的item数组
	 */
	@Override
	public List<AssembleItem> buildItems() {
		items.clear();
		nameItem.setShowRating(true);
		nameItem.setPoi(poi);
		nameItem.setRank(poi.getRank());
		// Price text is set only for a positive price; with 0 or less the name item keeps what it
		// had.
		if (poi.getPrice() > 0) {
			nameItem.setPriceText(poi.getPriceText());
		}
		nameItem.setTypeName(formatList(poi.getTypeName()));
		nameItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
		nameItem.setShowDivider(true);
		items.add(nameItem);

		tagItem.setShowDivider(true);
		items.add(tagItem);

		infoItem.setShowDivider(true);
		infoItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
		items.add(infoItem);

		if (hasPhone) {
			if (shortcutItem == null) {
				shortcutItem = new ActionItem(metrics.widthPixels, poi);
			}
			shortcutItem.setIcon(phoneIcon);
			shortcutItem.setText(poi.getPhone());
			shortcutItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
			shortcutItem.setShowDivider(true);
			shortcutItem.setShortcut(false);
			items.add(shortcutItem);
			// Reset so the add-shortcut row gets a separate ActionItem and does not overwrite the
			// phone row just added.
			shortcutItem = null;
		}

		if (shortcutItem == null) {
			shortcutItem = new ActionItem(metrics.widthPixels, poi);
		}
		shortcutItem.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_poi_shortcut)).getBitmap());
		shortcutItem.setShowDivider(true);
		shortcutItem.setShortcut(true);
		shortcutItem.setText(shortcutLabel);
		items.add(shortcutItem);

		if (hasRecommend) {
			if (recommendItem == null) {
				recommendItem = new RecommendItem(metrics.widthPixels);
			}
			recommendItem.setShowDivider(true);
			// Recommendations are comma separated on the POI and are shown joined by the Chinese
			// enumeration comma.
			recommendItem.setRecommend(formatRecommend(poi.getRecommend()));
			items.add(recommendItem);
		}

		// Within details, opening time, description and taste get show flags when present;
		// environment and service are only set.
		if (hasDetails) {
			if (detailsItem == null) {
				detailsItem = new DetailsItem(metrics.widthPixels);
			}
			detailsItem.setShowDivider(true);

			if (!TextUtils.isEmpty(poi.getOpeningTime())) {
				detailsItem.setOpeningTime(poi.getOpeningTime());
				detailsItem.setShowOpeningTime(true);
			}

			if (!TextUtils.isEmpty(poi.getDesciption())) {
				detailsItem.setDescription(poi.getDesciption());
				detailsItem.setShowDescription(true);
			}

			// Environment and taste are numeric and converted with String.valueOf, with 0 meaning
			// absent.
			if (poi.getEnvironment() != 0) {
				detailsItem.setEnvironment(String.valueOf(poi.getEnvironment()));
			}

			if (poi.getTaste() != 0) {
				detailsItem.setTaste(String.valueOf(poi.getTaste()));
				detailsItem.setShowTaste(true);
			}

			if (!TextUtils.isEmpty(poi.getService())) {
				detailsItem.setService(poi.getService());
			}
			items.add(detailsItem);
		}



		ArrayList<String> list = poi.getPhotoList();
		if (list != null && list.size() > 0) {
			photoItem.setPhotoCount(list.size());
			items.add(photoItem);
		}

		return items;
	}


	@Override
	public void updateFlags() {
		// Details appear if environment or taste is non-zero, or if the service text parses as a
		// float of at least 0.5. For example, environment 0, taste 0 and service "0.3" hide the
		// item, and opening time and description alone do not count.
		if (poi.getEnvironment() == 0 && poi.getTaste() == 0
				&& (TextUtils.isEmpty(poi.getService()) || Float.valueOf(poi.getService()) < 0.5f)) {
			hasDetails = false;
		}else{
			hasDetails = true;
		}

        if (TextUtils.isEmpty(poi.getRecommend())) {
			hasRecommend = false;
		}else{
			hasRecommend = true;
		}

		if (TextUtils.isEmpty(poi.getPhone())) {
			hasPhone = false;
		}else{
			hasPhone = true;
		}
	}

	@NonNull
	private String formatRecommend(String string) {
		StringBuilder builder = new StringBuilder();
		if (!StringUtil.isEmpty(string)) {
			builder.append(string.replace(",", "、"));
		}
		return builder.toString();
	}
}
