package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.account.AccountKeys;

/**
 * 申请绑定账号（给新手机号或邮箱发验证码）表单。
 */
public class ApplyBindAccountFormBean extends JsonFormBean {
    public ApplyBindAccountFormBean(int accountType, String account, String token) {
        super(AccountKeys.accountKey(accountType), "token");
        put(AccountKeys.accountKey(accountType), account);
        put("token", token);
    }

    public boolean isEmail() {
        return get("email") != null;
    }
}
