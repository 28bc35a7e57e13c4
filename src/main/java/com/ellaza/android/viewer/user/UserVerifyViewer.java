package com.ellaza.android.viewer.user;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.page.user.UserVerifyPage;
import com.ellaza.android.util.account.AccountValidator;

/**
 * UserVerifyPage: confirm the account with a code sent to it (mobile: SMS login, e-mail: e-mail
 * code login).
 */
public class UserVerifyViewer extends UserFormViewer {
	private EditText code;
	private UserAccountUtils.UserCountDownTimer timer;

	@Override
	protected String getTitle() {
		return "账号验证";
	}

	@Override
	protected void onBuild() {
		final String account = ((UserVerifyPage.VerifyPageData) getPageData()).getAccount();
		final boolean email = AccountValidator.isEmail(account);
		final EditText accountText = addInput("", InputType.TYPE_CLASS_TEXT);
		accountText.setText(account);
		accountText.setEnabled(false);
		code = addInput("验证码", InputType.TYPE_CLASS_NUMBER);
		if (email) {
			addText("请输入邮箱中收到的验证码");
		} else {
			Button send = addButton("获取验证码", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserSmsVerifyLoginViewer.sendCode(accountText, "login", timer);
				}
			});
			timer = new UserAccountUtils.UserCountDownTimer(send);
		}
		addButton("验证", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleListener<EnumResponseCode> l = new SimpleListener<EnumResponseCode>() {
					@Override
					public void onEvent(EnumResponseCode c) {
						if (isOk(c)) {
							finishOk();
						}
					}
				};
				if (email) {
					LoginManager.getInstance().emailVerifyLogin(new VerifyEmailFormBean(account, text(code)), l);
				} else {
					LoginManager.getInstance().quickLogin(new QuickLoginFormBean(account, text(code)), l);
				}
			}
		});
	}
}
