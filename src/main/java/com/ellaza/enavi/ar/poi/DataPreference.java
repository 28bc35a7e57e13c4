/*
 * Data-source choice whose values 0 to 3 go to PoiSearch.setDataPreference and come back through
 * fromValue; the searchers run each query with an ONLY value and use the PREFER values to decide
 * on a fallback.
 */
package com.ellaza.enavi.ar.poi;

/**
 * 数据源枚举。<br>
 * 
 * <p>
 * 离线/在线是指只查询离线或在线数据<br>
 * 离线/在线优先是指先使用该数据源查询，失败时切换到另一个数据源
 * </p>
 * 该类对应了{@code PoiSearch#setDataPreference(int)}的参数
 */
public enum DataPreference {
	PREFERENCE_OFFLINE_ONLY(0, "仅离线"),

	PREFERENCE_ONLINE_ONLY(1, "仅在线"),

	PREFERENCE_PREFER_OFFLINE(2, "离线优先"),

	PREFERENCE_PREFER_ONLINE(3, "在线优先");

	private int value;
	private String label;

	private DataPreference(int value, String label) {
		this.value = value;
		this.label = label;
	}

	/**
	 * 静态方法，定义一个{@code DataPreference}如何从整数值生成
	 * 
	 * @param value
	 *            传入值
	 * @return 结果{@code DataPreference}
	 */
	public static DataPreference fromValue(int value) {
		switch (value) {
		case 0:
			return PREFERENCE_OFFLINE_ONLY;
		case 1:
			return PREFERENCE_ONLINE_ONLY;
		case 2:
			return PREFERENCE_PREFER_OFFLINE;
		case 3:
			return PREFERENCE_PREFER_ONLINE;
		// Any value outside 0 to 3, such as 7 or -1, falls back to offline only.
		default:
			return PREFERENCE_OFFLINE_ONLY;
		}
	}

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
