package com.ellaza.android.preferences;

import android.content.Context;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.preferences.SharedPreferencesWrapper;
import com.ellaza.android.mapbarmap.util.preferences.StringPreferences;

/**
 * The account kept on the device.
 */
public class AccountSettings {
    private static final StringPreferences account = new StringPreferences(
            new SharedPreferencesWrapper(GlobalUtil.getContext(), "account_settings", Context.MODE_PRIVATE), "account", "");

    public static String getAccount() {
        return account.get();
    }

    public static void setAccount(String value) {
        account.set(value == null ? "" : value);
    }
}
