package com.ellaza.android.bean.user.FormBean;

/**
 * 修改密码表单。
 */
public class UpdatePasswordFromBean extends JsonFormBean {
    public UpdatePasswordFromBean(String token, String password, String newPassword) {
        super("token", "password", "newPassword");
        put("token", token);
        put("password", password);
        put("newPassword", newPassword);
    }
}
