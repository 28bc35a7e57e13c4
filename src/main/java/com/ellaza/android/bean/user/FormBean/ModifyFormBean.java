/*
 * Password-change form holding the account, the current password, a new password and its
 * confirmation. The account is lower-cased on set and typed as email or phone by the presence of
 * '@'. Each check passes one field, or the new/confirm pair, to AccountValidator and returns its
 * integer result.
 */
package com.ellaza.android.bean.user.FormBean;

import com.ellaza.android.util.account.AccountValidator;

/**
 * 修改密码
 */
public class ModifyFormBean {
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
	private String password = null;
	private String newPassword = null;
	private String confirmPassword = null;

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String value) {
		// value must be non-null, since it is lower-cased directly.
		account = value.toLowerCase();
	}

	public int getAccountType() {
		// The account must be set before this, or getAccount() is dereferenced as null.
		return getAccount().contains("@") ? ACCOUNT_TYPE_EMAIL : ACCOUNT_TYPE_PHONE;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return getAccountType() == ACCOUNT_TYPE_EMAIL ? getAccount() : null;
	}

	public String getPhone() {
		return getAccountType() == ACCOUNT_TYPE_PHONE ? getAccount() : null;
	}

	public int checkAccount() {
		// Uses validateModifyAccount, not the validateAccount used by the login and recovery
		// forms.
		return AccountValidator.validateModifyAccount(account);
	}

	public int checkPassword() {
		return AccountValidator.validatePassword(password);
	}

	public int checkNewPassword() {
		return AccountValidator.validatePassword(newPassword);
	}

	public int checkConfirmPassword() {
		return AccountValidator.validatePassword(confirmPassword);
	}

	public int checkEqualsPassword() {
		// Compares the new password with its confirmation through AccountValidator, apart from the
		// per-field format checks.
		return AccountValidator.validatePasswordsMatch(newPassword, confirmPassword);
	}

	public int[] checkAll() {
		// Covers only the account and the current password. The new and confirmation passwords
		// need their own check calls.
		return new int[]{checkAccount(), checkPassword()};
	}
}
