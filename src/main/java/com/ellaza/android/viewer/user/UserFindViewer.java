package com.ellaza.android.viewer.user;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.ForgotPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.page.user.AbsLoginPage;
import com.ellaza.android.page.user.UserFindConfirmPage;
import com.ellaza.android.page.user.UserFindPage;

/**
 * UserFindPage: find the password: a code to the mobile number or e-mail, then UserFindConfirmPage.
 */
public class UserFindViewer extends UserFormViewer {
	private EditText account;
	private EditText code;
	private UserAccountUtils.UserCountDownTimer timer;

	@Override
	protected String getTitle() {
		return "找回密码";
	}

	static int typeOf(String account) {
		return account.contains("@") ? ForgotPasswordFormBean.ACCOUNT_TYPE_EMAIL : ForgotPasswordFormBean.ACCOUNT_TYPE_PHONE;
	}

	@Override
	protected void onBuild() {
		account = addInput("手机号或邮箱", InputType.TYPE_CLASS_TEXT);
		account.setText(((UserFindPage.UserFindData) getPageData()).getAccount());
		code = addInput("验证码", InputType.TYPE_CLASS_NUMBER);
		Button send = addButton("获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final LoginManager lm = LoginManager.getInstance();
				String a = text(account);
				if (!lm.checkPhoneOrEmail(a) || timer.isRequesting()) {
					return;
				}
				lm.startRequestMessageCode(timer);
				lm.getAuthCodeForResetPassword(new FindPasswordFormBean(typeOf(a), a), new SimpleListener<EnumResponseCode>() {
					@Override
					public void onEvent(EnumResponseCode c) {
						if (!isOk(c)) {
							lm.finishRequestMessageCode(timer);
							timer.onFinish();
						}
					}
				});
			}
		});
		timer = new UserAccountUtils.UserCountDownTimer(send);
		addButton("下一步", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String a = text(account);
				final String c = text(code);
				if (!LoginManager.getInstance().checkPhoneOrEmail(a)) {
					return;
				}
				LoginManager.getInstance().validateFindPassword(new ValidateFindPasswordFromBean(typeOf(a), a, c),
						new SimpleListener<EnumResponseCode>() {
							@Override
							public void onEvent(EnumResponseCode r) {
								if (isOk(r)) {
									UserFindConfirmPage page = new UserFindConfirmPage();
									page.getPageData().setVerifyAccount(a);
									page.getPageData().setVerifyCode(c);
									PageManager.goForResult(page, AbsLoginPage.REQUEST_USER_CODE);
								}
							}
						});
			}
		});
	}
}
