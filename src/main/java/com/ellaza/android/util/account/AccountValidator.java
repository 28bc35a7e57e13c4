package com.ellaza.android.util.account;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of accounts (mobile number or e-mail) and passwords. The check methods return 0 when
 * the value passes, otherwise a negative code: -10 empty account, -11 neither a mobile number nor
 * an e-mail, -20 empty password, -21 shorter than 6, -22 not letters/digits/symbols only,
 * -23 longer than 16, -24 the two passwords differ.
 */
public class AccountValidator {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PASSWORD_CHARS = Pattern.compile("^[\\x21-\\x7e]+$");

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s.trim()).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isValidAccount(String s) {
        return isPhoneNumber(s) || isEmail(s);
    }

    public static int checkAccount(String account) {
        return isValidAccount(account) ? 0 : -11;
    }

    public static int validateAccount(String account) {
        return TextUtils.isEmpty(account) ? -10 : checkAccount(account);
    }

    /** 修改密码时账号可以是当前登录账号（不校验格式），只要求非空 */
    public static int validateModifyAccount(String account) {
        return TextUtils.isEmpty(account) ? -10 : 0;
    }

    public static int checkPassword(String psw) {
        if (psw == null || psw.length() < 6) {
            return -21;
        }
        if (psw.length() > 16) {
            return -23;
        }
        return PASSWORD_CHARS.matcher(psw).matches() ? 0 : -22;
    }

    public static int validatePassword(String psw) {
        return TextUtils.isEmpty(psw) ? -20 : checkPassword(psw);
    }

    public static int validatePasswordsMatch(String psw, String confirm) {
        return psw != null && psw.equals(confirm) ? 0 : -24;
    }

    /** 显示用：手机号中间四位、邮箱名后半段用 * 遮住 */
    public static String formatAccount(String account) {
        if (isPhoneNumber(account)) {
            String a = account.trim();
            return a.substring(0, 3) + "****" + a.substring(7);
        }
        if (isEmail(account)) {
            int at = account.indexOf('@');
            int keep = Math.max(1, at / 2);
            return account.substring(0, keep) + "***" + account.substring(at);
        }
        return account == null ? "" : account;
    }
}
