package com.ellaza.android.view.assemble.item;

import com.ellaza.android.view.assemble.AssembleItem;

/** How many photos the POI has (the photos show in the strip above the card). */
public class PhotoItem extends AssembleItem {
	private int photoCount;

	public PhotoItem(int width) {
		super(width);
	}

	public void setPhotoCount(int photoCount) { this.photoCount = photoCount; }

	@Override
	public CharSequence getText() {
		return photoCount > 0 ? "图片（" + photoCount + "）" : null;
	}
}
