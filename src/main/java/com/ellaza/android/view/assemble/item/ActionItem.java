package com.ellaza.android.view.assemble.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.view.assemble.AssembleItem;

/** A row that acts: dial the phone number it shows, or (shortcut) put the POI on the desktop. */
public class ActionItem extends AssembleItem {
	private final Poi poi;
	private Bitmap icon;
	private String text;
	private boolean shortcut;

	public ActionItem(int width, Poi poi) {
		super(width);
		this.poi = poi;
	}

	public void setIcon(Bitmap icon) { this.icon = icon; }
	public void setText(String text) { this.text = text; }
	public void setShortcut(boolean shortcut) { this.shortcut = shortcut; }

	@Override
	public CharSequence getText() {
		return text;
	}

	@Override
	public Bitmap getIcon() {
		return icon;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public void onClick(Context context) {
		if (shortcut) {
			DeviceTypeUtil.createShortcut(poi, context);
		} else if (text != null && text.length() > 0) {
			String phone = text.split("[,|;]")[0].trim();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
