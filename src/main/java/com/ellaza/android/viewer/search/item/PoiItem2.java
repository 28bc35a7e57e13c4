package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;

/**
 * Base for search result rows. Subclasses decide which of name, detail and subtitle appear, and
 * each render method should run only when its has method returns true.
 */
public abstract class PoiItem2{
    
    protected String address;
    
    protected String fitName;

    /**
     * Stays null when the POI has no centre string, which subclasses treat as no distance.
     */
    public String distance;
    
    public  PoiItem2(Poi poi) {
        this.fitName = poi.getFitName();
        this.address = poi.getAddress();
        computeDistance(poi);
    }
    
    private void computeDistance(Poi poi) {
        String centreStr = poi.getCenterStr(GISUtils.DistanceUnit.CN);
        if (StringUtil.isNull(centreStr)) {
            return;
        }
        String direct = poi.getDirect();
        // A missing direction becomes empty, so the distance is just the centre string.
        if (direct == null) {
            direct = "";
        }
        // "附近" is used alone, without the direction. Any other value gets the direction in front,
        // e.g. "D" and "C" give "DC".
        if ("附近".equals(centreStr)) {
            distance = centreStr;
        } else {
            distance = direct + centreStr;
        }
    }
    
    /**
     * 是否含有名字文本。
     * 
     * @return {@code true}含有；{@code false}不含有。
     */
    public abstract boolean hasName();

    /**
     * 是否有详情文本。
     * 
     * @return {@code true}含有；{@code false}不含有。
     */
    public abstract boolean hasDetail();

    /**
     * 是否有副标题文本。
     * 
     * @return {@code true}含有；{@code false}不含有。
     */
    public abstract boolean hasSubtitle();

    /**
     * 在builder中添加名称。
     *
     * @param builder the builder
     */
    public abstract void renderName(TextBuilder builder);

    /**
     * The non-empty parts joined by " · ", so a missing part leaves no empty slot.
     */
    protected static String joinDetail(CharSequence... parts) {
        StringBuilder detail = new StringBuilder();
        for (CharSequence part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (detail.length() > 0) {
                    detail.append(" · ");
                }
                detail.append(part);
            }
        }
        return detail.toString();
    }

    /**
     * 在builder中添加详情。
     *
     * @param builder the builder
     */
    public abstract void renderDetail(TextBuilder builder);

    /**
     * 在builder中添加副标题。
     *
     * @param builder the builder
     */
    public abstract void renderSubtitle(TextBuilder builder);
    
}
