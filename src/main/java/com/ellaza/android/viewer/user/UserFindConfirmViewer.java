package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.EditText;

import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.util.account.AccountValidator;

/**
 * UserFindConfirmPage: the new password for the account and code checked on UserFindPage.
 */
public class UserFindConfirmViewer extends UserFormViewer {
	private EditText password;
	private EditText confirm;

	@Override
	protected String getTitle() {
		return "重设密码";
	}

	@Override
	protected void onBuild() {
		final UserFindConfirmPage.UserFindConfirmData data = (UserFindConfirmPage.UserFindConfirmData) getPageData();
		addText("账号：" + AccountValidator.formatAccount(data.getVerifyAccount()));
		password = addPassword("新密码（6-16位）");
		confirm = addPassword("确认新密码");
		addButton("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager lm = LoginManager.getInstance();
				if (!lm.checkPassword(text(password))) {
					return;
				}
				if (AccountValidator.validatePasswordsMatch(text(password), text(confirm)) != 0) {
					toast("两次输入的密码不一致");
					return;
				}
				String a = data.getVerifyAccount();
				lm.resetPassword(new ResetPasswordFormBean(UserFindViewer.typeOf(a), a, data.getVerifyCode(), text(password)),
						new SimpleListener<EnumResponseCode>() {
							@Override
							public void onEvent(EnumResponseCode c) {
								if (isOk(c)) {
									toast("密码已重设，请重新登录");
									finishOk();
								}
							}
						});
			}
		});
	}
}
