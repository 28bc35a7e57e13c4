package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import java.io.File;

/**
 * The app's cached files.
 */
public class CacheController {
    private static final CacheController INSTANCE = new CacheController();

    public static CacheController getInstance() {
        return INSTANCE;
    }

    /** Deletes the files in the app's cache folder. */
    public void clear() {
        File[] files = GlobalUtil.getContext().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
