/*
 * Formats a POI as a list item with its fit name, a detail line of distance and address, and the
 * brand as subtitle.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;

public class BrandPoiItem extends PoiItem2 {
    private String brand;
    private String name;

    /**
     * Reads name and brand from the POI after the superclass constructor has set fitName, address
     * and distance.
     */
    public BrandPoiItem(Poi poi) {
        super(poi);
        this.name = poi.getName();
        this.brand = poi.getBrand();
    }

    @Override
    public boolean hasName() {
        return !TextUtils.isEmpty(fitName);
    }

    @Override
    public boolean hasDetail() {
        return !TextUtils.isEmpty(distance) ||
                !TextUtils.isEmpty(address);
    }

    /**
     * The subtitle appears only for a non-empty brand, which renderSubtitle then appends
     * unchanged.
     */
    @Override
    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(brand);
    }

    @Override
    public void renderName(TextBuilder builder) {
        builder.appendText(fitName);
    }

    /**
     * Example: distance d and address a give "d · a"; with d empty, only a is appended.
     */
    @Override
    public void renderDetail(TextBuilder builder) {
        // The separator is used only when both parts are present.
        if (TextUtils.isEmpty(distance)) {
            builder.appendText(address);
        } else if (TextUtils.isEmpty(address)) {
            builder.appendText(distance);
        } else {
            builder.appendText(String.format("%s · %s", distance, address));
        }
    }

	@Override
	public void renderSubtitle(TextBuilder builder) {
		builder.appendText(brand);
	}

}
