package com.ellaza.android.view.assemble.item;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.view.assemble.AssembleItem;

/** The POI's name, kind, and (for rated places) its rating and price. */
public class NameItem extends AssembleItem {
	private Poi poi;
	private boolean showRating;
	private String typeName, rank, priceText;

	public NameItem(int width) {
		super(width);
	}

	public void setPoi(Poi poi) { this.poi = poi; }
	public void setShowRating(boolean showRating) { this.showRating = showRating; }
	public void setTypeName(String typeName) { this.typeName = typeName; }
	public void setRank(String rank) { this.rank = rank; }
	public void setPriceText(String priceText) { this.priceText = priceText; }

	@Override
	public CharSequence getText() {
		StringBuilder b = new StringBuilder(poi == null || poi.getFitName() == null ? "" : poi.getFitName());
		if (typeName != null && typeName.length() > 0) {
			b.append("  ").append(typeName);
		}
		if (showRating && rank != null && rank.length() > 0) {
			b.append("\n★ ").append(rank);
		}
		if (showRating && priceText != null && priceText.length() > 0) {
			b.append("  ").append(priceText);
		}
		return b;
	}
}
