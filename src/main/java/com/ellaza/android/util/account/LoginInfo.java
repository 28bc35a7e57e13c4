package com.ellaza.android.util.account;

/**
 * The signed-in account: account text, token, user id and login type
 * (100 password, 200 SMS code, 300 WeChat, 400 QR code from the car).
 */
public class LoginInfo {
    private String account;
    private String token;
    private String userId;
    private int loginType;

    public LoginInfo() {
    }

    public LoginInfo(String account, String token, String userId, int loginType) {
        this.account = account;
        this.token = token;
        this.userId = userId;
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    /** 记住的上次登录账号（微信登录没有账号时为空串） */
    public String getLastAccount() {
        return account == null ? "" : account;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getLoginType() {
        return loginType;
    }
}
