package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.manager.user.UserLoginManager;

/**
 * 把第三方（微信）授权绑定到当前登录账号的表单。
 */
public class ThirdBindFormBean extends ThirdLoginFormBean {
    public ThirdBindFormBean(ThirdLoginFormBean form) {
        super(form, UserLoginManager.getInstance().getLoginInfo().getToken());
    }
}
