package com.ellaza.android.viewer.user;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.util.account.AccountValidator;

/**
 * UserRegisterPage: register with a mobile number, its SMS code and a password; signs in.
 */
public class UserRegisterViewer extends UserFormViewer {
	private EditText mobile;
	private EditText code;
	private EditText password;
	private EditText confirm;
	private UserAccountUtils.UserCountDownTimer timer;

	@Override
	protected String getTitle() {
		return "注册";
	}

	@Override
	protected void onBuild() {
		mobile = addInput("手机号", InputType.TYPE_CLASS_PHONE);
		code = addInput("短信验证码", InputType.TYPE_CLASS_NUMBER);
		Button send = addButton("获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSmsVerifyLoginViewer.sendCode(mobile, "register", timer);
			}
		});
		timer = new UserAccountUtils.UserCountDownTimer(send);
		password = addPassword("密码（6-16位）");
		confirm = addPassword("确认密码");
		addButton("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		LoginManager lm = LoginManager.getInstance();
		if (!lm.checkPhoneNumber(text(mobile)) || !lm.checkPassword(text(password))) {
			return;
		}
		if (AccountValidator.validatePasswordsMatch(text(password), text(confirm)) != 0) {
			toast("两次输入的密码不一致");
			return;
		}
		lm.registerMobile(new RegisterFromBean(text(mobile), text(code), text(password)), new SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(EnumResponseCode c) {
				if (isOk(c)) {
					finishOk();
				}
			}
		});
	}
}
