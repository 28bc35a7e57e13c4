package com.ellaza.android.mapbarmap.db;

/**
 * Favourites, home/company (trench 1/2) and route history (category 4). Each row keeps the
 * place's identity (name and point) in columns and the whole Poi serialized in "data".
 */
public class FavoriteProvider extends SimpleTableProvider {
	@Override
	protected String table() {
		return FavoriteProviderUtil.TABLE;
	}

	@Override
	protected String createSql() {
		return "CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, category INTEGER NOT NULL,"
				+ " name TEXT, lon INTEGER, lat INTEGER, trench INTEGER DEFAULT 0, synchro_state TEXT,"
				+ " time INTEGER, data BLOB)";
	}
}
