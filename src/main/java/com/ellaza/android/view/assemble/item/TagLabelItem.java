package com.ellaza.android.view.assemble.item;

import com.ellaza.android.view.assemble.AssembleItem;

/** A labelled tag row ("标签：..."). */
public class TagLabelItem extends AssembleItem {
	private String tagText;

	public TagLabelItem(int width) {
		super(width);
	}

	public void setTagText(String tagText) { this.tagText = tagText; }

	@Override
	public CharSequence getText() {
		return tagText == null ? null : "标签：" + tagText.replace(",", "  ");
	}
}
