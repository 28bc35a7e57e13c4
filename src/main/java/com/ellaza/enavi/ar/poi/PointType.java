/*
 * Client-side point tags that PoiInfo stores as PointTypeInfo; getName returns the constant's own
 * name, such as "HOME", and every constant reports DataSource.CLIENT.
 */
package com.ellaza.enavi.ar.poi;

/** 点类型枚举 */
public enum PointType implements PointTypeInfo {
    LOCATION("定位点"),
    CLICK_POI("地图POI点"),
    CURSOR_POI("游标点"),
    LONG_PRESS("长按"),
    WAY_POINT("途经点"),
    WAY_POINT_1("途经点1"),
    WAY_POINT_2("途经点2"),
    WAY_POINT_3("途经点3"),
    ORIG_POINT("起点"),
    DEST_POINT("终点"),
    FAVORITE("收藏点"),
    HISTORY("历史目的地"),
    HOME("家"),
    COMPANY("公司"),
    ALONG_SEARCH_POINT("沿路搜");

    /**
     * The label argument is not stored.
     */
    private PointType(String name) {
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.CLIENT;
    }
}
