/*
 * Assembles the parking lot detail page. updateFlags sets the phone, space, opening hours and fee
 * flags from the POI. buildItems adds the name, tag and info items, an optional call row and the
 * add-shortcut row, then optional space, fee, hours and photo items, in that order. The space
 * item's status line comes from statusText, which turns the POI's numeric status into a forecast
 * label.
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
import com.ellaza.android.view.assemble.item.FeeItem;
import com.ellaza.android.view.assemble.item.ParkingSpaceItem;
import com.ellaza.navipreview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场质点的Item组合
 */
public class PoiParkingAssembler extends PoiAssembleBase implements PoiAssemblable {

    /**
     * Optional items are built lazily on first need and reused on later buildItems calls.
     */
    private FeeItem feeItem;

    private DetailsItem hoursItem;

    private ParkingSpaceItem spaceItem;

    public PoiParkingAssembler(Poi poi) {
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
            // Reset so the shortcut below gets a fresh ActionItem instead of overwriting the phone
            // row already added.
            callItem = null;
        }
        // 快捷方式
        if (callItem == null) {
            callItem = new ActionItem(metrics.widthPixels, poi);
        }
        callItem.setIcon(((BitmapDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.icon_poi_shortcut))
                .getBitmap());
        callItem.setText(shortcutLabel);
        callItem.setShowDivider(true);
        callItem.setShortcut(true);
        items.add(callItem);

        if (hasSpace) {
            if (spaceItem == null) {
                spaceItem = new ParkingSpaceItem(metrics.widthPixels);
            }
            spaceItem.setShowDivider(true);
            spaceItem.setSpaceFree(poi.getSpaceFree());
            // Total space is an int on the POI and is converted with String.valueOf, while the
            // free count is passed as returned.
            spaceItem.setSpaceTotal(String.valueOf(poi.getSpaceTotal()));
            spaceItem.setStatusText(statusText(poi.getStatus()));
            items.add(spaceItem);
        }

        // hasFee depends only on fee text; payment and standards are filled in only when present,
        // and only inside a shown fee item.
        if (hasFee) {
            if (feeItem == null) {
                feeItem = new FeeItem(metrics.widthPixels);
            }

            if (!TextUtils.isEmpty(poi.getFeeText())) {
                feeItem.setFeeText(poi.getFeeText());
                feeItem.setShowFee(true);
            }

            if (!TextUtils.isEmpty(poi.getPayment())) {
                feeItem.setPayment(poi.getPayment());
                feeItem.setShowPayment(true);
            }


            if (!TextUtils.isEmpty(poi.getStandards())) {
                feeItem.setStandards(poi.getStandards());
                feeItem.setShowStandards(true);
            }

            feeItem.setShowDivider(true);
            items.add(feeItem);
        }

        // hasDetails is exactly a non-empty opening time, so the opening time is always shown when
        // this item appears.
        if (hasDetails) {
            if (hoursItem == null) {
                hoursItem = new DetailsItem(metrics.widthPixels);
            }
            hoursItem.setShowDivider(true);
            hoursItem.setOpeningTime(poi.getOpeningTime());
            hoursItem.setShowOpeningTime(true);
            items.add(hoursItem);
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
        if (TextUtils.isEmpty(poi.getPhone())) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }

        // The space item is shown whenever the total space count is non-zero.
        if (poi.getSpaceTotal() == 0 && poi.getSpaceTotal() == 0) {
            hasSpace = false;
        } else {
            hasSpace = true;
        }

        if (TextUtils.isEmpty(poi.getOpeningTime())) {
            hasDetails = false;
        } else {
            hasDetails = true;
        }

        if (TextUtils.isEmpty(poi.getFeeText())) {
            hasFee = false;
        } else {
            hasFee = true;
        }
    }

    /**
     * Builds a fixed Chinese prefix for a two-hour parking forecast, then a label for the status:
     * 0 closed, 1 plentiful, 2 enough, 3 scarce, 4 tight, 5 unknown. For example, status 3 gives
     * the prefix plus the word for scarce, and any other value returns the prefix alone.
     */
    private String statusText(int status) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("未来2个小时车位预测：");
        switch (status) {
            case 0:
                buffer.append("关闭");
                break;
            case 1:
                buffer.append("充足");
                break;
            case 2:
                buffer.append("够用");
                break;
            case 3:
                buffer.append("较少");
                break;
            case 4:
                buffer.append("紧张");
                break;
            case 5:
                buffer.append("未知");
                break;
        }
        return buffer.toString();
    }
}
