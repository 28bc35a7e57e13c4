package com.ellaza.android.viewer.user;

import android.graphics.BitmapFactory;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.page.user.AbsLoginPage;

/**
 * UserLoginPage: account and password (with the captcha once the service asks for it), and the
 * ways to SMS login, register, find the password and WeChat login.
 */
public class UserLoginViewer extends UserFormViewer {
	private EditText account;
	private EditText password;
	private EditText captcha;
	private ImageView captchaImage;
	private LinearLayout captchaRow;

	@Override
	protected String getTitle() {
		return "登录";
	}

	@Override
	protected void onBuild() {
		final LoginManager lm = LoginManager.getInstance();
		account = addInput("手机号或邮箱", InputType.TYPE_CLASS_TEXT);
		account.setText(lm.getAccountForDisplay());
		password = addPassword("密码");
		captchaRow = new LinearLayout(getContext());
		captcha = new EditText(getContext());
		captcha.setHint("图片验证码");
		captchaImage = new ImageView(getContext());
		captchaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCaptcha();
			}
		});
		captchaRow.addView(captcha, new LinearLayout.LayoutParams(0, -2, 1));
		captchaRow.addView(captchaImage, new LinearLayout.LayoutParams(240, 96));
		captchaRow.setVisibility(View.GONE);
		content.addView(captchaRow);
		addButton("登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		addButton("短信验证码登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lm.loginBySms(text(account));
			}
		});
		addButton("注册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lm.quicklyRegister(AbsLoginPage.REQUEST_USER_CODE);
			}
		});
		addButton("忘记密码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lm.forgetPWS(text(account));
			}
		});
		addButton("微信登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lm.loginByWeixin(new SimpleListener<EnumResponseCode>() {
					@Override
					public void onEvent(EnumResponseCode code) {
						if (code == EnumResponseCode.RESPONSE_ERROR) {
							code = EnumResponseCode.RESULT_WEIXIN_LOGIN_UNINSTALL;
						}
						if (isOk(code)) {
							finishOk();
						}
					}
				}, true);
			}
		});
	}

	private void login() {
		LoginManager lm = LoginManager.getInstance();
		String name = text(account);
		String psw = text(password);
		if (!lm.checkPhoneOrEmail(name) || !lm.checkPassword(psw)) {
			return;
		}
		String code = captchaRow.getVisibility() == View.VISIBLE ? text(captcha) : null;
		lm.login(new LoginFormBean(name, psw, AppConstants.PRODUCT, 0, code), new SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(EnumResponseCode code) {
				if (code == EnumResponseCode.RESPONSE_NEED_CAPTCHA) {
					captchaRow.setVisibility(View.VISIBLE);
					loadCaptcha();
				}
				if (isOk(code)) {
					finishOk();
				}
			}
		});
	}

	private void loadCaptcha() {
		LoginManager.getInstance().requestCaptcha(new GetCaptchaFormBean(text(account)),
				new GenericListener<GetCaptchaRespBean.Data>() {
					@Override
					public void onEvent(GetCaptchaRespBean.Data data) {
						byte[] img = data == null ? null : data.getImageBytes();
						if (img != null) {
							captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(img, 0, img.length));
						}
					}
				});
	}
}
