package com.ellaza.android.bean.user.FormBean;

/**
 * 第三方（微信）登录表单。
 */
public class ThirdLoginFormBean extends JsonFormBean {
    public enum EnumPlatformType {
        THIRD_WEIXIN("weixin");

        private final String name;

        EnumPlatformType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public ThirdLoginFormBean(String openId, String unionId, String accessToken, String token,
            EnumPlatformType platform) {
        super("openId", "accessToken", "platform");
        put("openId", openId);
        put("unionId", unionId);
        put("accessToken", accessToken);
        put("token", token);
        put("platform", platform.getName());
    }

    /** 同一份第三方授权，换一个登录 token 去绑定 */
    protected ThirdLoginFormBean(ThirdLoginFormBean other, String token) {
        this(other.get("openId"), other.get("unionId"), other.get("accessToken"), token,
                EnumPlatformType.THIRD_WEIXIN);
    }
}
