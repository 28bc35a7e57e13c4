package com.ellaza.android.view.assemble.item;

import com.ellaza.android.view.assemble.AssembleItem;

/** Address, distance from here and the K-code of the point. */
public class InfoItem extends AssembleItem {
	private String address, distance, kCode;

	public InfoItem(int width) {
		super(width);
	}

	public void setAddress(String address) { this.address = address; }
	public void setDistance(String distance) { this.distance = distance; }
	public void setKCode(String kCode) { this.kCode = kCode; }

	@Override
	public CharSequence getText() {
		StringBuilder b = new StringBuilder();
		line(b, true, "", address);
		line(b, true, "距离：", distance);
		line(b, true, "K码：", kCode);
		return trim(b);
	}
}
