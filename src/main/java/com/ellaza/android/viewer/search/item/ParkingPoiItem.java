/*
 * Formats a parking POI with its fit name, a detail line joining distance, type name and address,
 * and a subtitle of free and total spaces.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;
import com.ellaza.navipreview.R;

public class ParkingPoiItem  extends PoiItem2 {
    private int spaceFree;
    private int spaceTotal;
    private String typeName;
    public ParkingPoiItem(Poi poi) {
        super(poi);
        typeName = poi.getTypeName();
        spaceFree = poi.getSpaceFree();
        spaceTotal = poi.getSpaceTotal();
    }
    @Override
    public boolean hasName() {
        return !TextUtils.isEmpty(fitName);
    }

    @Override
    public boolean hasDetail() {
        return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(typeName) || !TextUtils.isEmpty(address);
    }

    /**
     * A total of 0 or below hides the whole subtitle, free count included.
     */
    @Override
    public boolean hasSubtitle() {
        return spaceTotal > 0;
    }

    @Override
    public void renderName(TextBuilder builder) {
        builder.appendText(fitName);
    }

    @Override
    public void renderDetail(TextBuilder builder) {
        // joinDetail skips empty parts, so a missing type name leaves "distance · address".
        builder.appendText(joinDetail(distance, typeName, address));
    }

    @Override
    public void renderSubtitle(TextBuilder builder) {
        // Example: spaceFree 0 and spaceTotal 40 append this label, then "0" in the null-space
        // color, then "   总车位：40". A free count of 12 would use the ok color instead.
        builder.appendText("空车位：");
        // The free count is colored, with the "NULL" color when the count is 0 or below.
        builder.appendText(spaceFree + "").color(
                (spaceFree <= 0) ?
                LayoutUtils.getColorById(R.color.PARKING_FREE_SPACE_NULL_PORTRAIT) :
                LayoutUtils.getColorById(R.color.PARKING_FREE_SPACE_OK_PORTRAIT));
        builder.appendText("   总车位：" + spaceTotal);
    }

}
