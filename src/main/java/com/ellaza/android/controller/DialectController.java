package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.datastore2.manager.NNaviVoicePackageManager;
import android.content.Context;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * The guidance voice (dialect) in use.
 */
public class DialectController {
    public static final class InstanceHolder {
        public static final DialectController INSTANCE = new DialectController();
    }

    private static final StringPreferences currentDialect = new StringPreferences(
            new SharedPreferencesWrapper(GlobalUtil.getContext(), "dialect", Context.MODE_PRIVATE), "current", "普通话女");

    public String getCurrentDialectName() {
        return currentDialect.get();
    }

    public void useDialect(String name) {
        currentDialect.set(name);
    }

    /** Voice packages come from the voice package store. */
    public void downloadDialect(String key) {
        NNaviVoicePackageManager.getInstance().download(key);
    }

    public boolean deleteDialect(String key) {
        return NNaviVoicePackageManager.getInstance().delete(key);
    }
}
