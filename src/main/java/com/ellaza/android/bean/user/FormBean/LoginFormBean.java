/*
 * Login form. It is valid when both the login name and the password are non-empty. It serializes
 * the login name, password and product, plus the captcha when one is present. Separate check
 * methods pass the account and password to AccountValidator and return its integer results.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.account.AccountValidator;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 登录表单。
 */
public class LoginFormBean extends AbsFormBean {
    private String loginName = null;
    private String password = null;
    /**
     * Held for callers only; toJsonString never writes it.
     */
    private int autoLogin = 0;
    private String captcha = null;

    public LoginFormBean() {
    }

    /**
     * The product argument is not stored. Serialization uses the inherited AppConstants.PRODUCT.
     */
    public LoginFormBean(String account, String password, String product, int autoLogin, String captcha) {
        this.loginName = account;
        this.password = password;
        this.autoLogin = autoLogin;
        this.captcha = captcha;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    public boolean isFormValid() {
        boolean isValid = false;
        // The captcha is not needed for validity.
        isValid = !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(password);
        return isValid;
    }

    @Override
    protected String toJsonString() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("loginName");
            jsonStringer.value(loginName);
            jsonStringer.key("password");
            jsonStringer.value(password);
            jsonStringer.key("product");
            jsonStringer.value(product);
            // An empty or null captcha leaves the "captcha" key out entirely rather than sending
            // null.
            if (!TextUtils.isEmpty(captcha)) {
                jsonStringer.key("captcha");
                jsonStringer.value(captcha);
            }
            jsonStringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }

    public int checkAccount() {
        // Returns AccountValidator's integer result unchanged; this class does not read its
        // meaning.
        return AccountValidator.validateAccount(loginName);
    }

    public int checkPassword() {
        return AccountValidator.validatePassword(password);
    }

    public int[] checkAll() {
        // Results come in a fixed order: account first, then password.
        return new int[]{checkAccount(), checkPassword()};
    }

    @Override
    public String toString() {
        return "LoginFormBean{" +
                "loginName='" + loginName + '\'' +
                ", password='" + password + '\'' +
                ", product='" + product + '\'' +
                ", autoLogin=" + autoLogin +
                ", captcha='" + captcha + '\'' +
                '}';
    }
}
