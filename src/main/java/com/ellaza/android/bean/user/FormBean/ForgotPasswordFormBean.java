/*
 * Holds the account used to recover a password and derives whether it is an email or a phone
 * number. The account is stored lower-cased. The type comes from whether it contains '@'.
 * Validation is passed to AccountValidator.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.account.AccountValidator;

/**
 * 找回密码表单。
 */
public class ForgotPasswordFormBean {
	public static final int ACCOUNT_TYPE_EMAIL = 0x1000;
	public static final int ACCOUNT_TYPE_PHONE = 0x1001;
	
	public static String translateAccountType(int accountType) {
		String type = "unknown";
		switch (accountType) {
		case ACCOUNT_TYPE_EMAIL:
			type = "email";
			break;
		case ACCOUNT_TYPE_PHONE:
			type = "phone";
			break;
		}
		return type;
	}

	private String account = null;

	public String getAccount() {
		return account;
	}

	public void setAccount(String value) {
		account = value.toLowerCase();
	}

	public int getAccountType() {
		// Any account without '@' counts as a phone number, for example "12345". The account must
		// be set first, because getAccount() is dereferenced here.
		return getAccount().contains("@") ? ACCOUNT_TYPE_EMAIL : ACCOUNT_TYPE_PHONE;
	}

	public String getEmail() {
		// Exactly one of getEmail and getPhone returns the account; the other returns null.
		return getAccountType() == ACCOUNT_TYPE_EMAIL ? getAccount() : null;
	}

	public String getPhone() {
		return getAccountType() == ACCOUNT_TYPE_PHONE ? getAccount() : null;
	}

	public int checkAccount() {
		return AccountValidator.validateAccount(account);
	}

	public int[] checkAll() {
		// An array holding just the account check result.
		return new int[]{checkAccount()};
	}
}
