package com.ellaza.android.query.bean;

/**
 * <b>描述</b>：POI 类型
 */
public enum POIType implements IPoiType {

	/** 自定义定位点 */
	LOCATION("定位点"),
	/** 地图POI */
	CLICK_POI("地图POI点"),
	/** 游标POI */
	CURSOR_POI("游标点"),
	/** 长按 */
	LONG_PRESS("长按"),
	/** 途经点 */
	WAY_POINT("途经点"),
	/** 途经点1 */
	WAY_POINT_1("途经点1"),
	/** 途经点2 */
	WAY_POINT_2("途经点2"),
	/** 途经点3 */
	WAY_POINT_3("途经点3"),
	/** 出发点 */
	ORIG_POINT("起点"),
	/** 目的地 */
	DEST_POINT("终点"),
	/** 收藏点 */
	FAVORITE("收藏点"),
	/** 历史目的地 */
	HISTORY("历史目的地"),
	/** 家 */
	HOME("家"),
	/** 公司 */
	COMPANY("公司"), 
	/** 沿路搜POI */
	ALONG_SEARCH_POINT("沿路搜");

	/**
	 * The display name is discarded.
	 */
	private POIType(String name) {
	}

	@Override
	public String getPoiTypeName() {
		// Returns the constant name, for example "HOME", not the label passed to the constructor.
		return name();
	}

	@Override
	public POIGroup getGroup() {
		// Every constant belongs to the CLIENT group.
		return POIGroup.CLIENT;
	}
}
