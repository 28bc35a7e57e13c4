package com.ellaza.android.bean.user.FormBean;

/**
 * 邮箱验证码登录表单。
 */
public class VerifyEmailFormBean extends JsonFormBean {
    public VerifyEmailFormBean(String email, String authCode) {
        super("email", "emailCode");
        put("email", email);
        put("emailCode", authCode);
    }

    public String getEmail() {
        return get("email");
    }
}
