package com.ellaza.android.mapbarmap.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes SuggestionProvider: the search history of a type (5 = search centre). A
 * keyword searched is kept with its city; a place picked is kept with its point and address.
 */
public class SuggestionProviderUtil {
	static final String TABLE = "suggestion";
	public static final String AUTHORITY = "com.ellaza.navipreview.mapbarmap.db.SuggestionProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	public static final int TYPE_SEARCH = 5;
	private static final int MAX_COUNT = 50;

	/** Keeps a searched keyword at the top of the type's history. */
	public static void insertOrUpdateSuggestion(Context context, String keyword, int type, String city) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("name", keyword.trim());
		v.put("city", city);
		v.put("time", System.currentTimeMillis());
		store(context, v, type);
	}

	/** Keeps a picked place at the top of the search history. */
	public static void insertOrUpdateSuggestion(Context context, Poi poi) {
		if (poi == null || poi.getFitName() == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("type", TYPE_SEARCH);
		v.put("name", poi.getFitName());
		v.put("city", poi.getCity());
		v.put("lon", poi.getLon());
		v.put("lat", poi.getLat());
		v.put("time", System.currentTimeMillis());
		v.put("data", poi.getAddress());
		store(context, v, TYPE_SEARCH);
	}

	private static void store(Context context, ContentValues v, int type) {
		ContentResolver r = context.getContentResolver();
		r.delete(CONTENT_URI, "type = ? AND name = ?", new String[] { String.valueOf(type), v.getAsString("name") });
		r.insert(CONTENT_URI, v);
		List<Poi> all = getAllKeywords(context, type, true);
		for (int i = MAX_COUNT; i < all.size(); i++) {
			deleteSuggestion(context, all.get(i).getName(), type);
		}
	}

	/** The history of a type as Pois (a keyword has no point), newest first unless !newestFirst. */
	public static List<Poi> getAllKeywords(Context context, int type, boolean newestFirst) {
		List<Poi> list = new ArrayList<Poi>();
		Cursor c = context.getContentResolver().query(CONTENT_URI, null, "type = ?", new String[] { String.valueOf(type) },
				newestFirst ? "time DESC" : "time ASC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					Poi poi = new Poi();
					poi.setName(c.getString(c.getColumnIndexOrThrow("name")));
					poi.setCity(c.getString(c.getColumnIndexOrThrow("city")));
					poi.setLon(c.getInt(c.getColumnIndexOrThrow("lon")));
					poi.setLat(c.getInt(c.getColumnIndexOrThrow("lat")));
					int data = c.getColumnIndexOrThrow("data");
					if (c.getType(data) == Cursor.FIELD_TYPE_STRING) {
						poi.setAddress(c.getString(data));
					}
					list.add(poi);
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	/** Deletes one entry of the type's history, or all of them when name is null. */
	public static int deleteSuggestion(Context context, String name, int type) {
		ContentResolver r = context.getContentResolver();
		return name == null ? r.delete(CONTENT_URI, "type = ?", new String[] { String.valueOf(type) })
				: r.delete(CONTENT_URI, "type = ? AND name = ?", new String[] { String.valueOf(type), name });
	}
}
