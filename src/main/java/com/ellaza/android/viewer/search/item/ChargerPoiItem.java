/*
 * Reads a charging POI's brand and charger count into fields, along with its charge modes as a
 * comma-separated list of labels.
 */
package com.ellaza.android.viewer.search.item;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;

public class ChargerPoiItem extends PoiItem2 {
    
    private int chargerNum;
    private String chargeModes;
    private String brand;
    
    public ChargerPoiItem(Poi poi) {
        super(poi);
        this.brand = poi.getBrand();
        buildChargeModes(poi);
        this.chargerNum = poi.getChargerNum();
    }

    /**
     * Appends one label for each of the digits 1, 2 and 3 found anywhere in poi.getMode(), always
     * in that order. It then trims the result and turns the spaces between labels into commas.
     * Mode "31" yields "标准,快速", and a mode with none of those digits yields an empty string.
     * getMode() must not be null.
     */
    private void buildChargeModes(Poi poi) {
        StringBuilder builder = new StringBuilder();
        if(poi.getMode().contains("1")) {
            builder.append("标准 ");
        }
        if(poi.getMode().contains("2")) {
            builder.append("中速 ");
        }
        if(poi.getMode().contains("3")) {
            builder.append("快速 ");
        }
        chargeModes = builder.toString().trim().replace(" ", ",");
    }

    @Override
    public boolean hasName() {
        return false;
    }

    @Override
    public boolean hasDetail() {
        return false;
    }

    @Override
    public boolean hasSubtitle() {
        return false;
    }

    @Override
    public void renderName(TextBuilder builder) {
        
    }

    @Override
    public void renderDetail(TextBuilder builder) {
        
    }

    @Override
    public void renderSubtitle(TextBuilder builder) {
        
    }

}
