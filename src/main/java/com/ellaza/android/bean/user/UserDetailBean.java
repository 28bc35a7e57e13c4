package com.ellaza.android.bean.user;

import java.io.Serializable;

/**
 * The signed-in user's profile as kept by UserDetailManager.
 */
public class UserDetailBean implements Serializable {
    private String mobile;
    private String email;
    private String photo;
    private String userNickName;
    private String weixinNickname;
    private String bindInfo;
    private String birthday;
    private int gender = -1;
    private int nickEditable;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getWeixinNickname() {
        return weixinNickname;
    }

    public void setWeixinNickname(String weixinNickname) {
        this.weixinNickname = weixinNickname;
    }

    public String getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(String bindInfo) {
        this.bindInfo = bindInfo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getNickEditable() {
        return nickEditable;
    }

    public void setNickEditable(int nickEditable) {
        this.nickEditable = nickEditable;
    }
}
