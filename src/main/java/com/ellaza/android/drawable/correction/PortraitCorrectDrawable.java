package com.ellaza.android.drawable.correction;

import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.navipreview.R;

/** The "did you mean" block in portrait (dark text on the list's light background), sized as the portrait list rows. */
public class PortraitCorrectDrawable extends CorrectDrawable {
	public PortraitCorrectDrawable() {
		setItemTextSize(LayoutUtils.getPxByDimens(R.dimen.F16));
		setItemHeight(LayoutUtils.getPxByDimens(R.dimen.ITEM_H3));
		setTitleMargin(LayoutUtils.getPxByDimens(R.dimen.space_15));
		setItemPadding(LayoutUtils.getPxByDimens(R.dimen.OM6));
	}
}
