package com.ellaza.android.view.assemble.item;

import com.ellaza.android.view.assemble.AssembleItem;

/** A car park's free and total spaces and the forecast. */
public class ParkingSpaceItem extends AssembleItem {
	private int spaceFree;
	private String spaceTotal, statusText;

	public ParkingSpaceItem(int width) {
		super(width);
	}

	public void setSpaceFree(int spaceFree) { this.spaceFree = spaceFree; }
	public void setSpaceTotal(String spaceTotal) { this.spaceTotal = spaceTotal; }
	public void setStatusText(String statusText) { this.statusText = statusText; }

	@Override
	public CharSequence getText() {
		StringBuilder b = new StringBuilder("空车位：").append(spaceFree);
		if (spaceTotal != null) {
			b.append(" / 共").append(spaceTotal).append("个");
		}
		if (statusText != null) {
			b.append('\n').append(statusText);
		}
		return b;
	}
}
