package com.ellaza.android.mapbarmap.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.query.bean.Poi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Reads and writes FavoriteProvider. Categories: 1 favourites, 2 often addresses (trench 1 home,
 * 2 company), 4 route history. A place is the same place when its shown name and point match.
 * Writes answer 0 on success, -1 on failure.
 */
public class FavoriteProviderUtil {
	static final String TABLE = "favorite";
	public static final String AUTHORITY = "com.ellaza.navipreview.mapbarmap.db.FavoriteProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	public static final int CATEGORY_FAVORITE = 1, CATEGORY_OFTEN_ADDRESS = 2, CATEGORY_HISTORY = 4;
	private static final int MAX_HISTORY = 20;
	private static final String SAME_PLACE = "category = ? AND name = ? AND lon = ? AND lat = ?";

	private static String[] samePlaceArgs(Poi poi, int category) {
		String name = poi.getFitName();
		return new String[] { String.valueOf(category), name == null ? "" : name, String.valueOf(poi.getLon()),
				String.valueOf(poi.getLat()) };
	}

	private static ContentValues values(Poi poi, int category, int trench) {
		ContentValues v = new ContentValues();
		String name = poi.getFitName();
		v.put("category", category);
		v.put("name", name == null ? "" : name);
		v.put("lon", poi.getLon());
		v.put("lat", poi.getLat());
		v.put("trench", trench);
		v.put("synchro_state", "add");
		v.put("time", System.currentTimeMillis());
		v.put("data", toBytes(poi));
		return v;
	}

	private static byte[] toBytes(Poi poi) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(poi);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Poi read(Cursor c) {
		Poi poi;
		try {
			poi = (Poi) new ObjectInputStream(new ByteArrayInputStream(c.getBlob(c.getColumnIndexOrThrow("data")))).readObject();
		} catch (IOException | ClassNotFoundException e) {
			poi = new Poi();
			poi.setName(c.getString(c.getColumnIndexOrThrow("name")));
			poi.setLon(c.getInt(c.getColumnIndexOrThrow("lon")));
			poi.setLat(c.getInt(c.getColumnIndexOrThrow("lat")));
		}
		poi.setOftenAddressTrench(c.getInt(c.getColumnIndexOrThrow("trench")));
		poi.setSynchroState(c.getString(c.getColumnIndexOrThrow("synchro_state")));
		return poi;
	}

	private static Vector<Poi> query(Context context, String selection, String[] args, String order) {
		Vector<Poi> list = new Vector<Poi>();
		Cursor c = context.getContentResolver().query(CONTENT_URI, null, selection, args, order);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					list.add(read(c));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}

	private static Poi first(Context context, String selection, String[] args) {
		Vector<Poi> list = query(context, selection, args, "time DESC");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The places of a category, newest first. */
	public static Vector<Poi> queryDatasByCategory(Context context, int category) {
		return query(context, "category = ?", new String[] { String.valueOf(category) }, "time DESC");
	}

	public static boolean isFavorite(Context context, Poi poi) {
		return poi != null && first(context, SAME_PLACE, samePlaceArgs(poi, CATEGORY_FAVORITE)) != null;
	}

	public static int addFavorite(Context context, Poi poi) {
		if (poi == null || isFavorite(context, poi)) {
			return -1;
		}
		return context.getContentResolver().insert(CONTENT_URI, values(poi, CATEGORY_FAVORITE, 0)) != null ? 0 : -1;
	}

	public static int deleteDataByUniquenessAndCategory(Context context, Poi poi, int category) {
		return context.getContentResolver().delete(CONTENT_URI, SAME_PLACE, samePlaceArgs(poi, category)) > 0 ? 0 : -1;
	}

	/** Deletes a category's rows; a trench of -1 deletes them whatever their trench. */
	public static int deleteAlls(Context context, int category, int trench) {
		ContentResolver r = context.getContentResolver();
		int n = trench == -1 ? r.delete(CONTENT_URI, "category = ?", new String[] { String.valueOf(category) })
				: r.delete(CONTENT_URI, "category = ? AND trench = ?", new String[] { String.valueOf(category), String.valueOf(trench) });
		return n > 0 ? 0 : -1;
	}

	/** Keeps a route's destination at the top of the history (at most MAX_HISTORY places). */
	public static void recordHistory(Context context, Poi poi) {
		if (poi == null || !poi.isAvailable()) {
			return;
		}
		ContentResolver r = context.getContentResolver();
		r.delete(CONTENT_URI, SAME_PLACE, samePlaceArgs(poi, CATEGORY_HISTORY));
		r.insert(CONTENT_URI, values(poi, CATEGORY_HISTORY, 0));
		Vector<Poi> all = queryDatasByCategory(context, CATEGORY_HISTORY);
		for (int i = MAX_HISTORY; i < all.size(); i++) {
			deleteDataByUniquenessAndCategory(context, all.get(i), CATEGORY_HISTORY);
		}
	}

	/** The home (1) or company (2) address; includeDeleted also answers one marked "delete". */
	public static Poi queryOftenAddressByTrench(Context context, int trench, boolean includeDeleted) {
		Poi poi = first(context, "category = ? AND trench = ?",
				new String[] { String.valueOf(CATEGORY_OFTEN_ADDRESS), String.valueOf(trench) });
		return poi != null && !includeDeleted && "delete".equals(poi.getSynchroState()) ? null : poi;
	}

	/** The often address that is this place, whatever its trench. */
	public static Poi queryOftenAddressByUniqueness(Context context, Poi poi) {
		return poi == null ? null : first(context, SAME_PLACE, samePlaceArgs(poi, CATEGORY_OFTEN_ADDRESS));
	}

	/** Makes the place the trench's often address, replacing what the trench held. */
	public static int setupOftenAddress(Context context, Poi poi, int trench) {
		if (poi == null || !poi.isAvailable()) {
			return -1;
		}
		erasureOftenAddress(context, trench, null);
		ContentResolver r = context.getContentResolver();
		r.delete(CONTENT_URI, SAME_PLACE, samePlaceArgs(poi, CATEGORY_OFTEN_ADDRESS));
		poi.setOftenAddressTrench(trench);
		return r.insert(CONTENT_URI, values(poi, CATEGORY_OFTEN_ADDRESS, trench)) != null ? 0 : -1;
	}

	/** Clears the trench's often address (the given Poi, when there is one, is told it has none). */
	public static int erasureOftenAddress(Context context, int trench, Poi poi) {
		int n = context.getContentResolver().delete(CONTENT_URI, "category = ? AND trench = ?",
				new String[] { String.valueOf(CATEGORY_OFTEN_ADDRESS), String.valueOf(trench) });
		if (poi != null) {
			poi.setOftenAddressTrench(0);
		}
		return n > 0 ? 0 : -1;
	}
}
