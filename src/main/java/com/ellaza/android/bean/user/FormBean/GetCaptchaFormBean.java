package com.ellaza.android.bean.user.FormBean;

/**
 * 获取图片验证码的表单。
 */
public class GetCaptchaFormBean extends JsonFormBean {
    public GetCaptchaFormBean(String account) {
        super("loginName");
        put("loginName", account);
    }
}
