package com.ellaza.android.bean.user.FormBean;

/**
 * 发送短信验证码的表单，type 为 register、login 等用途。
 */
public class SendAuthCodeFormBean extends JsonFormBean {
    public SendAuthCodeFormBean(String mobile, String type, String captcha) {
        super("mobile", "type");
        put("mobile", mobile);
        put("type", type);
        put("captcha", captcha);
    }
}
