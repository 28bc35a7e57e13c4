package com.ellaza.android.bean.user.FormBean;

/**
 * 校验手机号是否已注册的表单。
 */
public class CheckMobileFormBean extends JsonFormBean {
    public CheckMobileFormBean(String mobile) {
        super("mobile");
        put("mobile", mobile);
    }
}
