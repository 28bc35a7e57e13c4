package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.account.AccountKeys;

/**
 * 修改绑定账号前校验原账号验证码的表单。
 */
public class CheckChangeBindAccountFormBean extends JsonFormBean {
    public CheckChangeBindAccountFormBean(int accountType, String oldAccount, String authCode, String token) {
        super(AccountKeys.oldAccountKey(accountType), AccountKeys.oldAuthCodeKey(accountType), "token");
        put(AccountKeys.oldAccountKey(accountType), oldAccount);
        put(AccountKeys.oldAuthCodeKey(accountType), authCode);
        put("token", token);
    }
}
