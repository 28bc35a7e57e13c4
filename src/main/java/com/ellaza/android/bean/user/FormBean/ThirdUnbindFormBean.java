package com.ellaza.android.bean.user.FormBean;

/**
 * 解除第三方账号绑定的表单。
 */
public class ThirdUnbindFormBean extends JsonFormBean {
    public ThirdUnbindFormBean(String token, String platform) {
        super("token", "platform");
        put("token", token);
        put("platform", platform);
    }
}
