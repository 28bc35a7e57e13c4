package com.ellaza.android.bean.user.FormBean;

/**
 * 短信验证码登录表单。
 */
public class QuickLoginFormBean extends JsonFormBean {
    public QuickLoginFormBean(String mobile, String smsCode) {
        super("mobile", "smsCode");
        put("mobile", mobile);
        put("smsCode", smsCode);
    }

    public String getMobile() {
        return get("mobile");
    }
}
