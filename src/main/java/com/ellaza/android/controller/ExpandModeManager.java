package com.ellaza.android.controller;

/**
 * Whether the navigation shows its expanded view (junction or highway guide) beside the title.
 */
public class ExpandModeManager {
    public static final class SingletonHolder {
        public static final ExpandModeManager INSTANCE = new ExpandModeManager();
    }

    public static final class InstanceHolder {
        public static final ExpandModeManager INSTANCE = SingletonHolder.INSTANCE;
    }

    private boolean expandShown;

    public boolean isExpandShown() {
        return expandShown;
    }

    public boolean isExpanded() {
        return expandShown;
    }

    public void setExpandShown(boolean shown) {
        expandShown = shown;
    }
}
