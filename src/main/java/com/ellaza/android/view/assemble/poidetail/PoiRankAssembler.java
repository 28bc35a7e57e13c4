/*
 * Assembles the detail page for ranked POIs. updateFlags sets hasPhone and hasDetails. buildItems
 * adds the name, tag and info items, an optional call row, the add-shortcut row, an optional
 * details item with rank, description and service type, and photos when any exist, in that
 * insertion order.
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
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行类质点的Item组合
 */
public class PoiRankAssembler extends PoiAssembleBase implements PoiAssemblable {

    /**
     * Created lazily the first time details are shown and reused afterwards.
     */
    private DetailsItem descriptionItem;

    public PoiRankAssembler(Poi poi) {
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

        infoItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
        infoItem.setShowDivider(true);
        items.add(infoItem);

        if (hasPhone) {
            if (callItem == null) {
                callItem = new ActionItem(metrics.widthPixels, poi);
            }
            callItem.setIcon(phoneIcon);
            callItem.setText(poi.getPhone());
            callItem.setSpacing(LayoutUtils.dp2px(itemSpacing));
            callItem.setShortcut(false);
            callItem.setShowDivider(true);
            items.add(callItem);
            // Without this reset the shortcut setup below would reuse and overwrite the phone row
            // already in the list.
            callItem = null;
        }

        // 快捷方式
        if (callItem == null) {
            callItem = new ActionItem(metrics.widthPixels, poi);
        }
        callItem.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_poi_shortcut))
                .getBitmap());
        callItem.setShortcut(true);
        callItem.setText(shortcutLabel);
        callItem.setShowDivider(true);
        items.add(callItem);

        // hasDetails is set when any of description, rank or service type is non-empty, so e.g. a
        // POI with only a rank still gets this item.
        if (hasDetails) {
            if (descriptionItem == null) {
                descriptionItem = new DetailsItem(metrics.widthPixels);
            }
            if (!TextUtils.isEmpty(poi.getRank())) {
                // Rank is passed without a show flag, unlike description and service type.
                descriptionItem.setRank(poi.getRank());
            }
            if (!TextUtils.isEmpty(poi.getDesciption())) {
                descriptionItem.setDescription(poi.getDesciption());
                descriptionItem.setShowDescription(true);
            }
            if (!TextUtils.isEmpty(poi.getServiceType())) {
                descriptionItem.setServiceType(poi.getServiceType());
                descriptionItem.setShowServiceType(true);
            }
            descriptionItem.setShowDivider(true);
            items.add(descriptionItem);
        }

        ArrayList<String> list = poi.getPhotoList();
        // Only a non-null, non-empty photo list adds the photo item, which receives just the
        // count.
        if (list != null && list.size() > 0) {
            photoItem.setPhotoCount(list.size());
            items.add(photoItem);
        }

        return items;
    }

    @Override
    public void updateFlags() {
        // Null and empty strings both count as absent through TextUtils.isEmpty.
        if (TextUtils.isEmpty(poi.getDesciption()) && TextUtils.isEmpty(poi.getRank())
                && TextUtils.isEmpty(poi.getServiceType())) {
            hasDetails = false;
        }else{
            hasDetails = true;
        }

        if (TextUtils.isEmpty(poi.getPhone())) {
            hasPhone = false;
        }else{
            hasPhone = true;
        }
    }

}
