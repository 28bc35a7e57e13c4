/*
 * Form for binding an account, or for changing a binding when type is "changeBind". Validation
 * needs all of the basic fields, and in the changeBind case also the old account and its auth
 * code. The JSON takes its account and auth-code key names from AccountKeys, looked up by
 * accountType. The old-account keys are added only for changeBind.
 */
package com.ellaza.android.bean.user.FormBean;

import android.text.TextUtils;

import com.ellaza.android.util.account.AccountKeys;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 绑定账号表单。
 */
public class BindAccountFormBean extends AbsFormBean{
	
	/**
	 * -1 means unset and fails validation.
	 */
	private int accountType = -1;
	private String account = null;
	private String token = null;
	private String type = null;
	private String authCode = null;
	private String oldAccount = null;
	private String oldAuthCode = null;
	/**
	 * Leaves every field unset, so the form is invalid until the setters fill it in.
	 */
	public BindAccountFormBean() {
	}
	public BindAccountFormBean(int accountType, String account, String token,
			String type, String authCode) {
		super();
		this.accountType = accountType;
		this.account = account;
		this.token = token;
		this.type = type;
		this.authCode = authCode;
		// Blank old fields; they are needed only when type is "changeBind".
		oldAccount = "";
		oldAuthCode = "";
	}
	public BindAccountFormBean(int accountType, String account, String token,
			String type, String authCode, String oldAccount, String oldAuthCode) {
		super();
		this.accountType = accountType;
		this.account = account;
		this.token = token;
		this.type = type;
		this.authCode = authCode;
		this.oldAccount = oldAccount;
		this.oldAuthCode = oldAuthCode;
	}
	
	public int getAccountType() {
		return accountType;
	}
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public String getOldAccount() {
		return oldAccount;
	}
	public void setOldAccount(String oldAccount) {
		this.oldAccount = oldAccount;
	}
	public String getOldAuthCode() {
		return oldAuthCode;
	}
	public void setOldAuthCode(String oldAuthCode) {
		this.oldAuthCode = oldAuthCode;
	}

	@Override
	public boolean isFormValid() {
		boolean isValid = false;
		// This check runs first, which guarantees type is non-empty before type.equals is called
		// below.
		isValid = isBindAccountFormValid();
		if (isValid) {
			// 换绑时还需要旧账号及其验证码
			if(type.equals("changeBind")){
				if(TextUtils.isEmpty(oldAccount)||TextUtils.isEmpty(oldAuthCode)){
					isValid = false;
				}else{
					isValid = true;
				}
			}
		}
		return isValid;
	}
	
	private boolean isBindAccountFormValid() {
		return accountType != -1
				&& !TextUtils.isEmpty(account)
				&& !TextUtils.isEmpty(token)
				&& !TextUtils.isEmpty(type)
				&& !TextUtils.isEmpty(authCode);
	}
	@Override
	protected String toJsonString() {
		// Reached through toByte only after isFormValid has passed, so type is non-null here.
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object();
			jsonStringer.key(AccountKeys.accountKey(accountType));
			jsonStringer.value(account);
			jsonStringer.key("token");
			jsonStringer.value(token);
			jsonStringer.key("type");
			jsonStringer.value(type);
			jsonStringer.key(AccountKeys.authCodeKey(accountType));
			jsonStringer.value(authCode);
			// Must match the condition in isFormValid so that the old fields are sent only when
			// they were required.
			if(type.equals("changeBind")){
				jsonStringer.key(AccountKeys.oldAccountKey(accountType));
				jsonStringer.value(oldAccount);
				jsonStringer.key(AccountKeys.oldAuthCodeKey(accountType));
				jsonStringer.value(oldAuthCode);
			}
			// product is the inherited AppConstants.PRODUCT value.
			jsonStringer.key("product");
			jsonStringer.value(product);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}
}
