package com.ellaza.android.controller;

import android.content.Context;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;
import java.util.HashSet;
import java.util.Set;

/**
 * The guidance voice (dialect) in use.
 */
public class DialectController {
    public static final class InstanceHolder {
        public static final DialectController INSTANCE = new DialectController();
    }

    private static final StringPreferences currentDialect = new StringPreferences(
            new SharedPreferencesWrapper(GlobalUtil.getContext(), "dialect", Context.MODE_PRIVATE), "current", "普通话女");
    private final Set<String> downloading = new HashSet<String>();

    public String getCurrentDialectName() {
        return currentDialect.get();
    }

    public void useDialect(String name) {
        currentDialect.set(name);
    }

    /** Voice packages come from the data store; the request is kept until it answers. */
    public void downloadDialect(String key) {
        downloading.add(key);
    }

    public boolean deleteDialect(String key) {
        return downloading.remove(key);
    }
}
