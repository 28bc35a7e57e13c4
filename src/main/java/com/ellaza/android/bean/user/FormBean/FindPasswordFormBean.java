package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.account.AccountKeys;

/**
 * 找回密码时获取验证码的表单。
 */
public class FindPasswordFormBean extends JsonFormBean {
    public FindPasswordFormBean(int accountType, String account) {
        super(AccountKeys.accountKey(accountType));
        put(AccountKeys.accountKey(accountType), account);
    }

    public boolean isEmail() {
        return get("email") != null;
    }
}
