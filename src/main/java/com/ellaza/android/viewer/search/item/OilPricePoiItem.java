/*
 * Formats a fuel station POI with its fit name, a detail line joining distance, brand and address,
 * and a subtitle listing oil prices. The price map comes from Poi.mapSort at construction, and
 * renderSubtitle walks it in that map's iteration order.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;

import java.util.Iterator;
import java.util.Map;

public class OilPricePoiItem extends PoiItem2 {
    
    private String brand;
    private Map<String,String> oilPriceMap;
    
    public OilPricePoiItem(Poi poi) {
        super(poi);
        this.brand = poi.getBrand();
        this.oilPriceMap = Poi.mapSort(poi.getOilPriceMap());
    }

    @Override
    public boolean hasName() {
        return !TextUtils.isEmpty(fitName);
    }

    @Override
    public boolean hasDetail() {
        return !TextUtils.isEmpty(distance) || !TextUtils.isEmpty(brand) || !TextUtils.isEmpty(address);
    }

    /**
     * renderSubtitle reads oilPriceMap without a null check, so this method is the guard that the
     * map is non-null and non-empty.
     */
    @Override
    public boolean hasSubtitle() {
        return oilPriceMap != null && oilPriceMap.size() > 0;
    }

    @Override
    public void renderName(TextBuilder builder) {
        builder.appendText(fitName);
    }

    @Override
    public void renderDetail(TextBuilder builder) {
        builder.appendText(joinDetail(distance, brand, address));
    }

    @Override
    public void renderSubtitle(TextBuilder builder) {
        Iterator iter =  oilPriceMap.entrySet().iterator(); 
        while (iter.hasNext()) { 
        Map.Entry entry = (Map.Entry) iter.next(); 
        String key = (String) entry.getKey(); 
        String val = (String) entry.getValue(); 
        System.out.println("key= "+ key + " and value= " + val);
        
        // Each entry becomes key + "#: " + value followed by two spaces, so key k with value v
        // adds "k#: v  ".
        builder.appendText(key + "#: ");
        builder.appendText(val);
        builder.appendText("  ");
        
        }
        
    }

}
