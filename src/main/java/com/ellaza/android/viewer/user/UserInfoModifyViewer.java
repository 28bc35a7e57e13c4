package com.ellaza.android.viewer.user;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.ForgotPasswordFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.page.user.AbsLoginPage;
import com.ellaza.android.page.user.UserBindPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.util.account.AccountValidator;

/**
 * UserInfoModifyPage (mode: ForgotPasswordFormBean.ACCOUNT_TYPE_PHONE or _EMAIL): with no bound
 * account of that kind, binds a new one by its code; otherwise checks the code of the bound one
 * and goes on to UserBindPage for the new one.
 */
public class UserInfoModifyViewer extends UserFormViewer {
	private EditText account;
	private EditText code;
	private UserAccountUtils.UserCountDownTimer timer;

	static String token() {
		return UserLoginManager.getInstance().getLoginInfo().getToken();
	}

	private UserInfoModifyPage.UserInfoModifyData data() {
		return (UserInfoModifyPage.UserInfoModifyData) getPageData();
	}

	static boolean isEmail(int mode) {
		return mode == ForgotPasswordFormBean.ACCOUNT_TYPE_EMAIL;
	}

	@Override
	protected String getTitle() {
		return isEmail(data().getMode()) ? "绑定邮箱" : "绑定手机号";
	}

	/** Sends a binding code to the account in input; shared with UserBindViewer. */
	static void applyCode(final int mode, EditText input, final UserAccountUtils.UserCountDownTimer timer) {
		final LoginManager lm = LoginManager.getInstance();
		if (!lm.validateAccountInput(text(input), !isEmail(mode)) || timer.isRequesting()) {
			return;
		}
		lm.startRequestMessageCode(timer);
		lm.applyBindAccount(new ApplyBindAccountFormBean(mode, text(input), token()), new SimpleListener<EnumResponseCode>() {
			@Override
			public void onEvent(EnumResponseCode c) {
				if (!isOk(c)) {
					lm.finishRequestMessageCode(timer);
					timer.onFinish();
				}
			}
		});
	}

	@Override
	protected void onBuild() {
		final int mode = data().getMode();
		final String current = data().getCurrentBindAccount();
		final boolean change = !TextUtils.isEmpty(current);
		account = addInput(isEmail(mode) ? "邮箱" : "手机号", isEmail(mode) ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
		if (change) {
			account.setText(current);
			account.setEnabled(false);
			addText("请先验证当前绑定的" + (isEmail(mode) ? "邮箱 " : "手机号 ") + AccountValidator.formatAccount(current));
		}
		code = addInput("验证码", InputType.TYPE_CLASS_NUMBER);
		Button send = addButton("获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyCode(mode, account, timer);
			}
		});
		timer = new UserAccountUtils.UserCountDownTimer(send);
		addButton(change ? "下一步" : "绑定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (change) {
					LoginManager.getInstance().checkChangeBindAccount(
							new CheckChangeBindAccountFormBean(mode, current, text(code), token()),
							new SimpleListener<EnumResponseCode>() {
								@Override
								public void onEvent(EnumResponseCode c) {
									if (isOk(c)) {
										UserBindPage page = new UserBindPage();
										page.getPageData().setBindMode(mode);
										page.getPageData().setBindOldAccount(current);
										page.getPageData().setOldCode(text(code));
										PageManager.goForResult(page, AbsLoginPage.REQUEST_USER_CODE);
									}
								}
							});
				} else {
					LoginManager.getInstance().bindAccount(
							new BindAccountFormBean(mode, text(account), token(), "bind", text(code)),
							new SimpleListener<EnumResponseCode>() {
								@Override
								public void onEvent(EnumResponseCode c) {
									if (isOk(c)) {
										toast("绑定成功");
										finishOk();
									}
								}
							});
				}
			}
		});
	}
}
