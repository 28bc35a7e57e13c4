package com.ellaza.android.manager.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.google.gson.Gson;

/**
 * Keeps the signed-in user's profile (UserDetailBean) in memory and in the "user_detail"
 * preferences.
 */
public class UserDetailManager {
    private static final UserDetailManager INSTANCE = new UserDetailManager();
    private static final String KEY = "user_detail";
    private UserDetailBean bean;

    public static UserDetailManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GlobalUtil.getContext().getSharedPreferences("user_detail", Context.MODE_PRIVATE);
    }

    /** 用户详情，没有时是一个空的 UserDetailBean（不为 null） */
    public synchronized UserDetailBean getUserDetailBean() {
        if (bean == null) {
            String json = prefs().getString(KEY, null);
            bean = json == null ? null : new Gson().fromJson(json, UserDetailBean.class);
            if (bean == null) {
                bean = new UserDetailBean();
            }
        }
        return bean;
    }

    private synchronized void save() {
        prefs().edit().putString(KEY, new Gson().toJson(getUserDetailBean())).apply();
    }

    public void saveUserDetail(UserDetailRespBean.Data data) {
        UserDetailBean b = getUserDetailBean();
        b.setMobile(data.getMobile());
        b.setEmail(data.getEmail());
        b.setPhoto(data.getPhoto());
        b.setUserNickName(data.getNickname());
        b.setWeixinNickname(data.getWeixinNickname());
        b.setBindInfo(data.getBindInfo());
        b.setBirthday(data.getBirthday());
        b.setGender(data.getGender());
        b.setNickEditable(data.getNickEditable());
        save();
    }

    public void saveNickname(String nickname) {
        getUserDetailBean().setUserNickName(nickname);
        save();
    }

    public void saveBirthday(String birthday) {
        getUserDetailBean().setBirthday(birthday);
        save();
    }

    public void saveGender(int gender) {
        getUserDetailBean().setGender(gender);
        save();
    }

    public void saveBindInfo(String bindInfo) {
        getUserDetailBean().setBindInfo(bindInfo);
        save();
    }

    public synchronized void clear() {
        bean = new UserDetailBean();
        prefs().edit().remove(KEY).apply();
    }
}
