package com.ellaza.android.manager.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.account.LoginInfo;
import com.google.gson.Gson;

/**
 * Keeps the signed-in account (LoginInfo) in memory and in the "user_login" preferences.
 */
public class UserLoginManager {
    private static final UserLoginManager INSTANCE = new UserLoginManager();
    private static final String KEY = "login_info";
    private LoginInfo loginInfo;

    public static UserLoginManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GlobalUtil.getContext().getSharedPreferences("user_login", Context.MODE_PRIVATE);
    }

    /** 当前登录信息，未登录时是一个空的 LoginInfo（不为 null） */
    public synchronized LoginInfo getLoginInfo() {
        if (loginInfo == null) {
            String json = prefs().getString(KEY, null);
            loginInfo = json == null ? null : new Gson().fromJson(json, LoginInfo.class);
            if (loginInfo == null) {
                loginInfo = new LoginInfo();
            }
        }
        return loginInfo;
    }

    public synchronized void setLoginInfo(LoginInfo info) {
        loginInfo = info == null ? new LoginInfo() : info;
        if (info == null) {
            prefs().edit().remove(KEY).apply();
        } else {
            prefs().edit().putString(KEY, new Gson().toJson(info)).apply();
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getLoginInfo().getToken());
    }
}
