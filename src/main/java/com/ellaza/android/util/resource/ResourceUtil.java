package com.ellaza.android.util.resource;

import android.content.res.Resources;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** Names of resources, for the logs. */
public class ResourceUtil {
	/** The entry name of a resource id ("assemble_view"), or the id in hex when it has none. */
	public static String getResourceName(int id) {
		try {
			return GlobalUtil.getResources().getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return "0x" + Integer.toHexString(id);
		}
	}
}
