package com.ellaza.android.view.assemble.item;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;

import java.util.Map;

/** A gas station's prices by grade ("92#  6.85"), else its price text. */
public class OilPriceItem extends AssembleItem {
	private String oilPrice;
	private Map<String, String> oilPriceMap;

	public OilPriceItem(int width) {
		super(width);
	}

	public void setOilPrice(String oilPrice) { this.oilPrice = oilPrice; }
	public void setOilPriceMap(Map<String, String> oilPriceMap) { this.oilPriceMap = oilPriceMap; }

	@Override
	public CharSequence getText() {
		Map<String, String> sorted = Poi.mapSort(oilPriceMap);
		if (sorted == null || sorted.isEmpty()) {
			return oilPrice == null ? null : "油价：" + oilPrice;
		}
		StringBuilder b = new StringBuilder("油价：");
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			b.append('\n').append(e.getKey()).append("#  ").append(e.getValue());
		}
		return b;
	}
}
