package com.ellaza.android.viewer.user;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.page.user.UserBindPage;

/**
 * UserBindPage: the new mobile number or e-mail that replaces the checked old one.
 */
public class UserBindViewer extends UserFormViewer {
	private EditText account;
	private EditText code;
	private UserAccountUtils.UserCountDownTimer timer;

	private UserBindPage.UserBindData data() {
		return (UserBindPage.UserBindData) getPageData();
	}

	@Override
	protected String getTitle() {
		return UserInfoModifyViewer.isEmail(data().getBindMode()) ? "更换邮箱" : "更换手机号";
	}

	@Override
	protected void onBuild() {
		final int mode = data().getBindMode();
		boolean email = UserInfoModifyViewer.isEmail(mode);
		account = addInput(email ? "新邮箱" : "新手机号", email ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
		code = addInput("验证码", InputType.TYPE_CLASS_NUMBER);
		Button send = addButton("获取验证码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoModifyViewer.applyCode(mode, account, timer);
			}
		});
		timer = new UserAccountUtils.UserCountDownTimer(send);
		addButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindAccountFormBean form = new BindAccountFormBean(mode, text(account), UserInfoModifyViewer.token(),
						"changeBind", text(code), data().getBindOldAccount(), data().getOldCode());
				LoginManager.getInstance().bindAccount(form, new SimpleListener<EnumResponseCode>() {
					@Override
					public void onEvent(EnumResponseCode c) {
						if (isOk(c)) {
							toast("更换成功");
							finishOk();
						}
					}
				});
			}
		});
	}
}
