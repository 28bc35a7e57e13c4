package com.ellaza.android.bean.weather;

/**
 * 一项生活指数（如洗车、穿衣）：名称、等级与说明。
 */
public class IndicesTypeBean {
	private String type;
	private String name;
	private String level;
	private String desc;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getDesc() {
		return desc;
	}
}
