package com.ellaza.android.viewer.user;

import android.view.View;
import android.widget.EditText;

import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.util.account.AccountValidator;

/**
 * UserInfoModifyPasswordPage: change the password of the signed-in account.
 */
public class UserInfoModifyPasswordViewer extends UserFormViewer {
	private EditText old;
	private EditText password;
	private EditText confirm;

	@Override
	protected String getTitle() {
		return "修改密码";
	}

	@Override
	protected void onBuild() {
		old = addPassword("原密码");
		password = addPassword("新密码（6-16位）");
		confirm = addPassword("确认新密码");
		addButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager lm = LoginManager.getInstance();
				if (!lm.checkPassword(text(old)) || !lm.checkPassword(text(password))) {
					return;
				}
				if (AccountValidator.validatePasswordsMatch(text(password), text(confirm)) != 0) {
					toast("两次输入的密码不一致");
					return;
				}
				String token = UserLoginManager.getInstance().getLoginInfo().getToken();
				lm.updatePassword(new UpdatePasswordFromBean(token, text(old), text(password)),
						new SimpleListener<EnumResponseCode>() {
							@Override
							public void onEvent(EnumResponseCode c) {
								if (isOk(c)) {
									toast("密码已修改");
									finishOk();
								}
							}
						});
			}
		});
	}
}
