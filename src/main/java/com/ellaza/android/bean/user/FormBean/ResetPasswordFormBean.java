package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.account.AccountKeys;

/**
 * 找回密码后重设密码的表单。
 */
public class ResetPasswordFormBean extends JsonFormBean {
    public ResetPasswordFormBean(int accountType, String account, String authCode, String newPassword) {
        super(AccountKeys.accountKey(accountType), AccountKeys.authCodeKey(accountType), "newPassword");
        put(AccountKeys.accountKey(accountType), account);
        put(AccountKeys.authCodeKey(accountType), authCode);
        put("newPassword", newPassword);
    }
}
