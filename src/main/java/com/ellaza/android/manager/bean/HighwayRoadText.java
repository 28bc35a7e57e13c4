/*
 * Wraps one guide text, keeping its road number type and the text passed through
 * StringUtil.sbc2dbcCase.
 */
package com.ellaza.android.manager.bean;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.navi.HighwayGuideText;

public class HighwayRoadText {
	/**
	 * 文本，全角字符已转为半角
	 */
	public String text;
	/**
	 * 道路类型
	 */
	public int roadNumberType;

	public HighwayRoadText(HighwayGuideText text) {
		super();
		this.text = StringUtil.sbc2dbcCase(text.text);
		this.roadNumberType = text.roadNumberType;
	}
}
