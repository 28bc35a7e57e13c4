/*
 * Base for single-key preferences: each instance pairs one key with a SharedPreferencesWrapper and
 * binds itself to that wrapper on construction. Subclasses read and write through
 * getSharedPreferences(). Change notification is added lazily: one wrapper-level change listener
 * per instance forwards changes of this key to weakly held listeners.
 */
package com.ellaza.android.mapbarmap.util.preferences;

import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakSuccinctListeners;

/**
 * Preferences的基类<br>
 */
abstract class BasePreferences {

    private final SharedPreferencesWrapper wrapper;
    private final String key;
    /**
     * Created on the first addListener call and kept in this field, so it stays reachable as long
     * as this preference does.
     */
    private PreferenceChangeListener wrapperListener;

    BasePreferences(SharedPreferencesWrapper wrapper, String key) {
        this.wrapper = wrapper;
        this.key = key;
        // bind runs inside this constructor, before any subclass fields such as default values are
        // assigned.
        this.wrapper.bind(this);
    }

    public void remove() {
        // After removal the typed getters fall back to their defaults.
        getSharedPreferences().edit().remove(key).apply();
    }
    
    public boolean contains() {
        return getSharedPreferences().contains(key);
    }

    /**
     * @return 获取首选项的键
     */
    public String getKey() {
        return key;
    }

    protected SharedPreferencesWrapper getSharedPreferences() {
        return wrapper;
    }

    /**
     * 此方法只针对首选项监听而生。<br>
     * 当监听到首选项的变化的时候，也即调用了onSharedPreferenceChanged之后，再调用此Preferences的监听的onEvent方法。<br>
     * 外部调用此方法示例可参见{@link ObjectCachePreferences}。<br>
     */
    public void addListener(Listener.SuccinctListener listener) {
        if (wrapperListener == null) {
            wrapperListener = new PreferenceChangeListener(getSharedPreferences(), key);
        }
        // The listener is held only weakly, so the caller must keep its own strong reference or it
        // may stop receiving events.
        wrapperListener.add(listener);
    }

    /**
     * 当有首选项的更新时首先将会触发此类的监听。
     */
    private static final class PreferenceChangeListener implements
            SharedPreferences.OnSharedPreferenceChangeListener {

        private String key;
        private WeakSuccinctListeners listeners = new WeakSuccinctListeners();

        private PreferenceChangeListener(SharedPreferencesWrapper p, String key) {
            p.registerOnSharedPreferenceChangeListener(this);
            this.key = key;
        }

        public void add(Listener.SuccinctListener listener) {
            listeners.add(listener);
        };

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                final String key) {
            // 确保有此键名
            if (key.equals(this.key)) {
                // Changes to other keys in the same file never reach these listeners.
                listeners.conveyEvent();
            }
        }
    }
}
