package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.account.AccountKeys;

/**
 * 找回密码时校验验证码的表单。
 */
public class ValidateFindPasswordFromBean extends JsonFormBean {
    public ValidateFindPasswordFromBean(int accountType, String account, String authCode) {
        super(AccountKeys.accountKey(accountType), AccountKeys.authCodeKey(accountType));
        put(AccountKeys.accountKey(accountType), account);
        put(AccountKeys.authCodeKey(accountType), authCode);
    }
}
