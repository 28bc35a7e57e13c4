package com.ellaza.android.mapbarmap.db;

/** Search history: keywords searched and places picked (those with a point), by type. */
public class SuggestionProvider extends SimpleTableProvider {
	@Override
	protected String table() {
		return SuggestionProviderUtil.TABLE;
	}

	@Override
	protected String createSql() {
		return "CREATE TABLE suggestion (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
				+ " name TEXT NOT NULL, city TEXT, lon INTEGER DEFAULT 0, lat INTEGER DEFAULT 0, time INTEGER, data BLOB)";
	}
}
