package com.ellaza.android.view.assemble.item;

import com.ellaza.android.view.assemble.AssembleItem;

/** A restaurant's recommended dishes. */
public class RecommendItem extends AssembleItem {
	private String recommend;

	public RecommendItem(int width) {
		super(width);
	}

	public void setRecommend(String recommend) { this.recommend = recommend; }

	@Override
	public CharSequence getText() {
		return recommend == null || recommend.isEmpty() ? null : "推荐：" + recommend;
	}
}
