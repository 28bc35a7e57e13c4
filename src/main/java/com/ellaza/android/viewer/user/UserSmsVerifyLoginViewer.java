package com.ellaza.android.viewer.user;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;

/**
 * UserSmsVerifyLoginPage: log in with a mobile number and an SMS code.
 */
public class UserSmsVerifyLoginViewer extends UserFormViewer {
	private EditText mobile;
	private EditText code;
	private UserAccountUtils.UserCountDownTimer timer;

	@Override
	protected String getTitle() {
		return "短信验证码登录";
	}

	@Override
	protected void onBuild() {
		mobile = addInput("手机号", InputType.TYPE_CLASS_PHONE);
		mobile.setText(((UserSmsVerifyLoginPage.SmsVerifyLoginPageData) getPageData()).getAccount());
		code = addInput("短信验证码", InputType.TYPE_CLASS_NUMBER);
		Button send = addButton("获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode(mobile, "login", timer);
			}
		});
		timer = new UserAccountUtils.UserCountDownTimer(send);
		addButton("登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager lm = LoginManager.getInstance();
				if (!lm.checkPhoneNumber(text(mobile))) {
					return;
				}
				lm.quickLogin(new QuickLoginFormBean(text(mobile), text(code)), new SimpleListener<EnumResponseCode>() {
					@Override
					public void onEvent(EnumResponseCode c) {
						if (isOk(c)) {
							finishOk();
						}
					}
				});
			}
		});
	}

	/** Sends the SMS code for type (login, register) and runs the count-down while it is valid. */
	static void sendCode(EditText mobile, String type, final UserAccountUtils.UserCountDownTimer timer) {
		final LoginManager lm = LoginManager.getInstance();
		if (!lm.checkPhoneNumber(text(mobile)) || timer.isRequesting()) {
			return;
		}
		lm.startRequestMessageCode(timer);
		lm.sendAuthCode(new SendAuthCodeFormBean(text(mobile), type, null), new SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(EnumResponseCode c) {
				if (!isOk(c)) {
					lm.finishRequestMessageCode(timer);
					timer.onFinish();
				}
			}
		});
	}
}
