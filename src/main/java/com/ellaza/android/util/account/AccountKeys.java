package com.ellaza.android.util.account;

import com.ellaza.android.bean.user.FormBean.ForgotPasswordFormBean;

/**
 * JSON key names of the SSO forms for an account type (ForgotPasswordFormBean.ACCOUNT_TYPE_*).
 */
public class AccountKeys {
    private static boolean isEmail(int accountType) {
        return accountType == ForgotPasswordFormBean.ACCOUNT_TYPE_EMAIL;
    }

    public static String accountKey(int accountType) {
        return isEmail(accountType) ? "email" : "mobile";
    }

    public static String authCodeKey(int accountType) {
        return isEmail(accountType) ? "emailCode" : "smsCode";
    }

    public static String oldAccountKey(int accountType) {
        return isEmail(accountType) ? "oldEmail" : "oldMobile";
    }

    public static String oldAuthCodeKey(int accountType) {
        return isEmail(accountType) ? "oldEmailCode" : "oldSmsCode";
    }
}
