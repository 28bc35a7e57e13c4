package com.ellaza.android.controller;

import com.ellaza.android.util.service.ActivityConfigurationContent;
import java.util.ArrayList;

/**
 * An advertising slot and its contents.
 */
public class AdController {
    private static final AdController INSTANCE = new AdController();
    private static final AdController USER_CENTER_1 = new AdController();
    private static final AdController USER_CENTER_2 = new AdController();
    private final ArrayList<ActivityConfigurationContent> contents = new ArrayList<ActivityConfigurationContent>();
    private boolean autoShow = true;
    private boolean showOnMap = true;

    public static AdController getInstance() {
        return INSTANCE;
    }

    public static AdController getUserCenterAd1() {
        return USER_CENTER_1;
    }

    public static AdController getUserCenterAd2() {
        return USER_CENTER_2;
    }

    public void setAutoShow(Boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setShowOnMap(boolean showOnMap) {
        this.showOnMap = showOnMap;
    }

    /** The advertising service is not reachable from here, so the contents stay empty. */
    public void requestData() {
        contents.clear();
    }

    public ArrayList<ActivityConfigurationContent> getContents() {
        return contents;
    }
}
