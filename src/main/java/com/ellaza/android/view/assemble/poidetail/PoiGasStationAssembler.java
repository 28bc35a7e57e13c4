/*
 * Assembles the gas station detail page. updateFlags derives has* flags from the POI's phone, oil
 * price, tag and detail fields. buildItems then adds the name, tag and info items, an optional
 * call row, the add-shortcut row, and optional oil price, details, tag label and photo items, in
 * that order. Rating is hidden and the type name is reformatted with formatList.
 */
package com.ellaza.android.view.assemble.poidetail;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;
import com.ellaza.android.view.assemble.item.ActionItem;
import com.ellaza.android.view.assemble.item.DetailsItem;
import com.ellaza.android.view.assemble.item.OilPriceItem;
import com.ellaza.android.view.assemble.item.TagLabelItem;
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油站质点的Item组合
 */
public class PoiGasStationAssembler extends PoiAssembleBase implements PoiAssemblable {

    /**
     * Optional items are created lazily on first use and kept for later buildItems calls.
     */
    private OilPriceItem oilItem;

    private DetailsItem detailsItem;

    private TagLabelItem tagLabelItem;

    public PoiGasStationAssembler(Poi poi) {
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
        infoItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
        items.add(infoItem);

        if (hasPhone) {
            if (callItem == null) {
                callItem = new ActionItem(metrics.widthPixels, poi);
            }
            callItem.setIcon(phoneIcon);
            callItem.setText(poi.getPhone());
            callItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
            callItem.setShowDivider(true);
            callItem.setShortcut(false);
            items.add(callItem);
            // Clearing callItem makes the shortcut row below get its own ActionItem; otherwise the
            // phone item already in the list would be reconfigured as the shortcut.
            callItem = null;
        }

        // 快捷方式
        if (callItem == null) {
            // With no phone row, callItem is null on the first call and created here; on later
            // calls the earlier shortcut item is reused.
            callItem = new ActionItem(metrics.widthPixels, poi);
        }
        callItem.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_poi_shortcut))
                .getBitmap());
        callItem.setShowDivider(true);
        callItem.setShortcut(true);
        callItem.setText(shortcutLabel);
        items.add(callItem);

        if (hasOilPrice) {
            if (oilItem == null) {
                oilItem = new OilPriceItem(metrics.widthPixels);
            }
            // Both the single price string and the per-grade price map are passed on; the item is
            // shown only when the price string is non-empty.
            oilItem.setOilPrice(poi.getOilPrice());
            oilItem.setOilPriceMap(poi.getOilPriceMap());
            oilItem.setShowDivider(true);
            items.add(oilItem);
        }

        // hasDetails is true when any of opening time, payment or description is non-empty; each
        // part is set and switched on only when its own text is non-empty.
        if (hasDetails) {
            if (detailsItem == null) {
                detailsItem = new DetailsItem(metrics.widthPixels);
            }
            detailsItem.setShowDivider(true);
            if (!TextUtils.isEmpty(poi.getOpeningTime())) {
                detailsItem.setOpeningTime(poi.getOpeningTime());
                detailsItem.setShowOpeningTime(true);
            }

            if (!TextUtils.isEmpty(poi.getPayment())) {
                detailsItem.setPayment(poi.getPayment());
                detailsItem.setShowPayment(true);
            }

            if (!TextUtils.isEmpty(poi.getDesciption())) {
                detailsItem.setDescription(poi.getDesciption());
                detailsItem.setShowDescription(true);
            }
            items.add(detailsItem);
        }

        // Decided straight from the tag text rather than hasTag; both give the same result.
        if (!TextUtils.isEmpty(poi.getTag())) {
            if (tagLabelItem == null) {
                tagLabelItem = new TagLabelItem(metrics.widthPixels);
            }
            tagLabelItem.setShowDivider(true);
            tagLabelItem.setTagText(poi.getTag());
            items.add(tagLabelItem);
        }

        ArrayList<String> list = poi.getPhotoList();
        // Photos are added only for a non-null, non-empty list, and only the count is passed to
        // the item.
        if (list != null && list.size() > 0) {
            photoItem.setPhotoCount(list.size());
            items.add(photoItem);
        }
        return items;
    }

    @Override
    public void updateFlags() {
        // Each flag is simply whether the matching POI text is non-empty via TextUtils.isEmpty, so
        // null and "" both count as absent.
        if (TextUtils.isEmpty(poi.getOpeningTime())
                && TextUtils.isEmpty(poi.getPayment())
                && TextUtils.isEmpty(poi.getDesciption())) {
            hasDetails = false;
        } else {
            hasDetails = true;
        }

        if (TextUtils.isEmpty(poi.getPhone())) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }


        if (TextUtils.isEmpty(poi.getOilPrice())) {
            hasOilPrice = false;
        } else {
            hasOilPrice = true;
        }

        if (TextUtils.isEmpty(poi.getTag())) {
            hasTag = false;
        } else {
            hasTag = true;
        }

    }
}
