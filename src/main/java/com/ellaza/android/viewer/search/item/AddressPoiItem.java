/*
 * Formats a POI as a search list item: the fit name is its name, distance and address form its
 * detail, and there is no subtitle.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;

public class AddressPoiItem  extends PoiItem2 {
    public AddressPoiItem(Poi poi) {
        super(poi);
    }
    @Override
    public boolean hasName() {
        return !TextUtils.isEmpty(fitName);
    }

    @Override
    public boolean hasDetail() {
        return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(address) ;
    }

    @Override
    public boolean hasSubtitle() {
        return false;
    }

    @Override
    public void renderName(TextBuilder builder) {
        builder.appendText(fitName);
    }

    /**
     * Example: distance d and address a give "d · a"; with only a present, "%2$s" appends a; with
     * only d present, "%1$s" appends d.
     */
    @Override
    public void renderDetail(TextBuilder builder) {
        // The separator is only added when both parts are present.
        builder.appendText(String.format(TextUtils.isEmpty(distance) ? "%2$s"
                : TextUtils.isEmpty(address) ? "%1$s" : "%1$s · %2$s", distance, address));
        
    }

    @Override
    public void renderSubtitle(TextBuilder builder) {

    }
    
}
