package com.ellaza.android.manager;

import android.content.Context;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * The account last signed in, and the navigation it is in.
 */
public class LastAccountManager {
    private static final LastAccountManager INSTANCE = new LastAccountManager();
    private static final StringPreferences lastAccount = new StringPreferences(
            new SharedPreferencesWrapper(GlobalUtil.getContext(), "last_account", Context.MODE_PRIVATE), "account", "");
    private boolean navigating;
    private int reroutes;

    public static LastAccountManager getInstance() {
        return INSTANCE;
    }

    public void setLastAccount(String account) {
        lastAccount.set(account == null ? "" : account);
    }

    public String getLastAccount() {
        return lastAccount.get();
    }

    public void onNaviBegin() {
        navigating = true;
        reroutes = 0;
    }

    public void onNaviEnd() {
        navigating = false;
    }

    public void onRouteTake() {
        log("route take");
    }

    public void onRouteRemoved() {
        log("route removed");
    }

    public void onNeedReroute() {
        reroutes++;
        log("reroute " + reroutes);
    }

    private void log(String what) {
        if (Log.isLoggable(LogTag.NAVI, 3)) {
            Log.i(LogTag.NAVI, "account " + lastAccount.get() + ", navigating " + navigating + ": " + what);
        }
    }
}
