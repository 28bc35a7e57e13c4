package com.ellaza.android.bean.user.FormBean;

/**
 * 获取用户详情表单。
 */
public class UserDetailFormBean extends JsonFormBean {
    public UserDetailFormBean() {
        super("token");
    }

    public void setToken(String token) {
        put("token", token);
    }
}
