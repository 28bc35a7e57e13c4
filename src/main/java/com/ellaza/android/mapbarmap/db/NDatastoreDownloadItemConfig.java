/*
 * Holds the constants shared by the download provider and its helper class. These are the
 * authority, the downloads path and the table uri built from them, the two MIME types returned by
 * getType, and the SQL column names used in CREATE TABLE, ContentValues and cursor lookups.
 */
package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
* description : 数据表
*/
public class NDatastoreDownloadItemConfig {

	public static final String AUTHORITY = "com.ellaza.navipreview.mapbarmap.db.DatastoreProvider";
	public static final String TYPE_DOWNLOADS = "downloads";
	/**
	 * Row uris are this plus one path segment holding the encoded id.
	 */
	public static final Uri DOWNLOADS_URI = Uri.parse("content://" + AUTHORITY + "/" + TYPE_DOWNLOADS);
    public static final class DownloadItem implements BaseColumns {
        public static final String CONTENT_ITEMS_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.datastore.downloaditems";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.datastore.downloaditem";
		public static final String ID = "ID";
		public static final String STATUS = "STATUS";
		public static final String STATUSPROVIDER = "STATUS_PROVIDER";
		public static final String RECORDTIME = "RECORD_TIME";
		public static final String LASTMODIFYSTATUSTIME = "LAST_MODIFY_STATUS_TIME";
		public static final String LASTOPERATESTATUSTIME = "LAST_OPERATE_STATUS_TIME";
		public static final String DESC = "DESC";
    }
}
