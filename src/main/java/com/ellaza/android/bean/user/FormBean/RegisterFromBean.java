package com.ellaza.android.bean.user.FormBean;

/**
 * 手机号注册表单。
 */
public class RegisterFromBean extends JsonFormBean {
    public RegisterFromBean(String mobile, String smsCode, String password) {
        super("mobile", "smsCode", "password");
        put("mobile", mobile);
        put("smsCode", smsCode);
        put("password", password);
    }

    public String getMobile() {
        return get("mobile");
    }
}
