package com.ellaza.android.mapbarmap.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Map;
import java.util.Set;

/** A named SharedPreferences file, opened on first use, that the typed preferences bind to. */
public class SharedPreferencesWrapper implements SharedPreferences {
	private final Context context;
	private final String name;
	private final int mode;
	private SharedPreferences sp;

	public SharedPreferencesWrapper(Context context, String name, int mode) {
		this.context = context;
		this.name = name;
		this.mode = mode;
	}

	/** Called by each preference built on this file. */
	protected void bind(BasePreferences basePreferences) {
	}

	private synchronized SharedPreferences sp() {
		if (sp == null) {
			sp = (context != null ? context : GlobalUtil.getContext()).getSharedPreferences(name, mode);
		}
		return sp;
	}

	@Override public Map<String, ?> getAll() { return sp().getAll(); }
	@Override public String getString(String key, String defValue) { return sp().getString(key, defValue); }
	@Override public Set<String> getStringSet(String key, Set<String> defValues) { return sp().getStringSet(key, defValues); }
	@Override public int getInt(String key, int defValue) { return sp().getInt(key, defValue); }
	@Override public long getLong(String key, long defValue) { return sp().getLong(key, defValue); }
	@Override public float getFloat(String key, float defValue) { return sp().getFloat(key, defValue); }
	@Override public boolean getBoolean(String key, boolean defValue) { return sp().getBoolean(key, defValue); }
	@Override public boolean contains(String key) { return sp().contains(key); }
	@Override public Editor edit() { return sp().edit(); }

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		sp().registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		sp().unregisterOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public String toString() {
		return "SharedPreferencesWrapper{" + name + '}';
	}
}
