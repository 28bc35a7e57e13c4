/*
 * Stores an object as a string via the subclass's toString and toObject, and caches the parsed
 * object so repeated get calls skip parsing. set remembers both the string and the object; when
 * the key's change event arrives, the object becomes the cache only if the stored string still
 * matches. Otherwise the cache is dropped and the next get parses the stored string again.
 */
package com.ellaza.android.mapbarmap.util.preferences;

import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 带缓存的对象存储<br>
 * 解析得到的对象会被缓存，首选项发生变化时更新缓存。
 */
public abstract class ObjectCachePreferences<T> extends ObjectPreferences<T> {

	private static class CacheEntry<T> {
		/**
		 * Holds the serialized string written by set, not the preference key.
		 */
		private String key;
		private T value;
		private CacheEntry(String key, T value) {
			this.key = key;
			this.value = value;
		}
	}

	private CacheEntry<T> setCache;
	private T valueCache;
	private T defaultValueCache;
	/**
	 * Kept in a field because addListener holds it only weakly.
	 */
	private Listener.SuccinctListener listener = new Listener.SuccinctListener() {
		@Override
		public void onEvent() {
			CacheEntry<T> cache = setCache;
			// Cleared first so each set is matched against at most one change event.
			setCache = null;

			// For example, if set(x) serialized x as "a", setCache is ("a", x); if the stored
			// string is still "a" here, valueCache becomes x and get returns it without calling
			// toObject.
			if (cache != null
					&& cache.key.equals(getSharedPreferences().getString(getKey(), null))) {
				// 存储的值正是最近一次set的值，直接使用其对象作为缓存
				valueCache = cache.value;
			} else {
				valueCache = null;
			}
		}
	};

	public ObjectCachePreferences(SharedPreferencesWrapper wrapper, String key) {
		super(wrapper, key);
		addListener(listener);
	}

	@Override
	public void set(T value) {
		String v = toString(value);
		setCache = new CacheEntry<T>(v, value);
		getSharedPreferences().edit().putString(getKey(), v).apply();
	}

	@Override
	public T get() {
		T result = valueCache;
		if (result == null) {
			String v = getSharedPreferences().getString(getKey(), null);
			if (v == null) {
				// The default is not put into valueCache, so a value stored later is read on the
				// next get.
				result = getDefaultValue();
			} else {
				result = toObject(v);
				valueCache = result;
			}
		}
		return result;
	}

	@Override
	public T getDefaultValue() {
		// Built once and reused; if buildDefaultObject returns null it is called again on every
		// miss.
		if (defaultValueCache == null) {
			defaultValueCache = buildDefaultObject();
		}
		return defaultValueCache;
	}

	protected abstract String toString(T t);

	protected abstract T toObject(String value);

	protected abstract T buildDefaultObject();

}
