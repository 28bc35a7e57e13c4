package com.ellaza.android.view.assemble.item;

import com.ellaza.android.view.assemble.AssembleItem;

/** Room at the card's end (no content of its own). */
public class ExtraItem extends AssembleItem {
	public ExtraItem(int width) {
		super(width);
	}

	@Override
	public CharSequence getText() {
		return " ";
	}
}
