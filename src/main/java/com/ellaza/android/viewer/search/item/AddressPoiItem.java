package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;

/**
 * Row showing a name and a "distance · address" detail, with no subtitle.
 */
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

    @Override
    public void renderDetail(TextBuilder builder) {
        // Both parts are always formatted with the separator, even when hasDetail() was true for
        // only one of them.
        builder.appendText(String.format("%s · %s", distance, address));
        
    }

    @Override
    public void renderSubtitle(TextBuilder builder) {

    }
    
}
