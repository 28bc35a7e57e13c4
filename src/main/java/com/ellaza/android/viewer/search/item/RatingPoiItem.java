/*
 * Formats a rated POI: its fit name as the name, a detail line of star icons and price, and a
 * subtitle of distance and type names. The constructor reads the POI, parses rank into an int and
 * builds the subtitle once, so the render methods only append prepared values. Star icons are
 * sized by the font size for the current screen orientation.
 */
package com.ellaza.android.viewer.search.item;

import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout.TextBuilder;
import com.ellaza.android.util.PageOrientation;
import com.ellaza.navipreview.R;

public class RatingPoiItem  extends PoiItem2 {
    
    /**
     * Pixel sizes are resolved once, when the class loads; getFontSize picks between them at
     * render time.
     */
    private static int landFontSize = LayoutUtils.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_LAND);
    private static int portraitFontSize = LayoutUtils.getPxByDimens(R.dimen.CONTENT_FONT_SIZE_PORTRAIT);

    private String nameText;
    private String priceText;
    private String subtitle;
    private int rank;
    private String typeName;
    
    public RatingPoiItem(Poi poi) {
        super(poi);
        typeName = poi.getTypeName();
        // Commas in the type name become three spaces, so "a,b" shows as "a   b" in the subtitle.
        // getTypeName() must not be null.
        typeName = typeName.replace(",", "   ");
        parseRank(poi);
        priceText = poi.getPriceText();
        nameText = fitName;
        buildSubtitle();
    }
    @Override
    public boolean hasName() {
        return !TextUtils.isEmpty(nameText);
    }

    @Override
    public boolean hasDetail() {
        // Detail exists when rank is at least 5, enough for a half star, or when a price text is
        // present that does not contain "¥0". renderDetail applies the same two tests.
        return rank >= 5 || !TextUtils.isEmpty(priceText) && !priceText.contains("¥0");
    }

    @Override
    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle);
    }

    @Override
    public void renderName(TextBuilder builder) {
        builder.appendText(nameText);
    }

    @Override
    public void renderDetail(TextBuilder builder) {
        boolean renderObj = false;
        if (rank >= 5) {
            renderObj = true;
            renderStars(builder);
        }
        if (!TextUtils.isEmpty(priceText) && !priceText.contains("¥0")) {
            renderPrice(builder, renderObj);
        }
    }

    @Override
    public void renderSubtitle(TextBuilder builder) {
        builder.appendText(subtitle);
    }
    
    public static int getFontSize() {
        return PageOrientation.isScreenLandscape() ? landFontSize : portraitFontSize;
    }
    
    private void parseRank(Poi poi) {
        String ranks = poi.getRank();      
        // Parsing as a double and then truncating turns "37.5" into 37. Unparsable text leaves
        // rank at 0, which draws no stars.
        ranks = ranks.trim();
        try {
            this.rank = (int) Double.parseDouble(ranks);
        } catch (NumberFormatException e) {
            this.rank = 0;
            e.printStackTrace();
        }
    }

    private void buildSubtitle() {
        boolean hasDistance = !TextUtils.isEmpty(distance);
        boolean hasSubtitle = !TextUtils.isEmpty(typeName);

        StringBuilder builder = new StringBuilder();
        if (hasDistance) {
            builder.append(distance);
            if (hasSubtitle) {
                builder.append(" · ").append(typeName);
            }
        } else if (hasSubtitle) {
            builder.append(typeName);
        }
        subtitle = builder.toString();
    }

    /**
     * A space separates the price from the stars only when stars were drawn before it.
     */
    private void renderPrice(TextBuilder builder, boolean isAppendObj) {
        if (isAppendObj) {
            builder.appendText(" ");
        }
        builder.appendText(priceText);
    }
    
    /**
     * Rank counts tenths of a star. For example, 37 gives 3 full stars, a half star since 7 ≥ 5,
     * and 5 - 3 - 1 = 1 empty star, with a space after each icon.
     */
    private void renderStars(TextBuilder builder) {
        int startNum = rank / 10;
        int halfNum = rank % 10 >= 5 ? 1 : 0;
        int badNum = 5 - startNum - halfNum;
        int fontSize = getFontSize();
        // 添加星星
        for (int i = 0; i < startNum; i++) {
            builder.appendDrawableWidth(R.drawable.ico_poi_start_all, fontSize, fontSize);
            builder.appendText(" ");
        }
        // 添加半颗星星
        if(halfNum > 0) {
            builder.appendDrawableWidth(R.drawable.ico_poi_half_star, fontSize, fontSize);
            builder.appendText(" ");
        }
        // 添加空星星
        for (int i = 0; i < badNum; i++) {
            builder.appendDrawableWidth(R.drawable.ico_poi_start_none, fontSize, fontSize);
            builder.appendText(" ");
        }
    }
}
