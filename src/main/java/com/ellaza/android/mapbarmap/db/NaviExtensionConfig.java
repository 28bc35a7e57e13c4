package com.ellaza.android.mapbarmap.db;

import android.net.Uri;

/** Address of NaviExtensionContentProvider's key/value entries ("extension/<key>"). */
public class NaviExtensionConfig {
	public static final String AUTHORITY = "com.ellaza.android.navitruck.mapbarmap.db.NaviExtensionProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/extension");
}
