package com.ellaza.android.controller;

/**
 * What a new navigation view needs refreshed.
 */
public class ViewChangeManager {
    public static final class SingletonHolder {
        public static final ViewChangeManager INSTANCE = new ViewChangeManager();
    }

    /** A rebuilt navigation view shows the map's navigation config again. */
    public void onViewChange() {
        MapLockController.InstanceHolder.instance.refresh();
        NaviPanelController.getInstance().refresh();
    }
}
