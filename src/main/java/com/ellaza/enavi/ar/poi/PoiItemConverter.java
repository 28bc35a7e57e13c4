/*
 * Copies name, address, position, entry point, phone, distance (as its String.valueOf text) and
 * type name from a map PoiItem into a new PoiInfo; index, label, NDS point, screen coordinates and
 * point types are left to callers.
 */
package com.ellaza.enavi.ar.poi;

import com.ellaza.mapdal.PoiItem;

/** poi条目到poi信息的转换工具 */
public class PoiItemConverter {

    /**
     * 转换方法，并没有对象初始化环节
     * 
     * @param poiItem
     *            poi条目
     * @return poi信息
     */
    public static PoiInfo convert(PoiItem poiItem) {
        PoiInfo poiInfo = new PoiInfo();
        poiInfo.setName(poiItem.name);
        poiInfo.setAddress(poiItem.address);
        poiInfo.setPosition(poiItem.position);
        poiInfo.setEntryPoint(poiItem.entryPoint);
        poiInfo.setPhone(poiItem.phoneNum);
        poiInfo.setDistance(String.valueOf(poiItem.distance));
        poiInfo.setType(poiItem.typeName);
        return poiInfo;
    }
}
