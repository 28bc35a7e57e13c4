package com.ellaza.android.viewer.user;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.android.bean.user.FormBean.ForgotPasswordFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.manager.user.UserDetailManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;
import com.ellaza.android.page.user.AbsLoginPage;
import com.ellaza.android.page.user.UserInfoModifyPage;
import com.ellaza.android.page.user.UserInfoModifyPasswordPage;

/**
 * UserInfoPage: nickname, birthday, gender, the bound mobile number, e-mail and WeChat, the
 * password, and log out.
 */
public class UserInfoPageViewer extends UserFormViewer {
	private EditText nickname;
	private EditText birthday;
	private TextView gender;
	private TextView mobile;
	private TextView email;
	private TextView weixin;

	@Override
	protected String getTitle() {
		return "个人资料";
	}

	@Override
	protected void onBuild() {
		final LoginManager lm = LoginManager.getInstance();
		nickname = addInput("昵称", InputType.TYPE_CLASS_TEXT);
		addButton("保存昵称", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(text(nickname))) {
					toast("昵称不能为空");
				} else {
					lm.updateNickName(text(nickname));
				}
			}
		});
		birthday = addInput("生日（yyyy-MM-dd）", InputType.TYPE_CLASS_DATETIME);
		addButton("保存生日", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String b = text(birthday);
				if (!b.matches("\\d{4}-\\d{1,2}-\\d{1,2}") || !lm.isNotAfterToday(b)) {
					toast("请输入正确的生日");
					return;
				}
				lm.updateBirthday(b, refresh());
			}
		});
		gender = addText("");
		addButton("男", genderAction(1));
		addButton("女", genderAction(0));
		mobile = addText("");
		addButton("绑定/更换手机号", modifyAction(ForgotPasswordFormBean.ACCOUNT_TYPE_PHONE));
		email = addText("");
		addButton("绑定/更换邮箱", modifyAction(ForgotPasswordFormBean.ACCOUNT_TYPE_EMAIL));
		weixin = addText("");
		addButton("绑定/解绑微信", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleListener<EnumResponseCode> l = new SimpleListener<EnumResponseCode>() {
					@Override
					public void onEvent(EnumResponseCode c) {
						if (c == EnumResponseCode.RESPONSE_ERROR && !lm.isWeixinBound()) {
							c = EnumResponseCode.RESULT_WEIXIN_LOGIN_UNINSTALL;
						}
						if (isOk(c)) {
							onShow();
						}
					}
				};
				if (lm.isWeixinBound()) {
					lm.unbindByWeixin(l);
				} else {
					lm.bindByWeixin(l);
				}
			}
		});
		addButton("修改密码", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.goForResult(new UserInfoModifyPasswordPage(), AbsLoginPage.REQUEST_USER_MODIFY_PASSWORD);
			}
		});
		addButton("退出登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lm.logout();
			}
		});
	}

	private SuccinctListener refresh() {
		return new SuccinctListener() {
			@Override
			public void onEvent() {
				onShow();
			}
		};
	}

	private View.OnClickListener genderAction(final int code) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginManager.getInstance().updateGender(code, refresh());
			}
		};
	}

	private View.OnClickListener modifyAction(final int mode) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserDetailBean b = UserDetailManager.getInstance().getUserDetailBean();
				UserInfoModifyPage page = new UserInfoModifyPage();
				page.getPageData().setMode(mode);
				page.getPageData().setCurrentBindAccount(mode == ForgotPasswordFormBean.ACCOUNT_TYPE_EMAIL ? b.getEmail() : b.getMobile());
				PageManager.goForResult(page, AbsLoginPage.REQUEST_USER_CODE);
			}
		};
	}

	@Override
	protected void onShow() {
		LoginManager lm = LoginManager.getInstance();
		UserDetailBean b = UserDetailManager.getInstance().getUserDetailBean();
		nickname.setText(lm.getNickName());
		birthday.setText(b.getBirthday());
		gender.setText("性别：" + (b.getGender() == 1 ? "男" : b.getGender() == 0 ? "女" : "未设置"));
		mobile.setText("手机号：" + lm.getAccountDisplay(b.getMobile()));
		email.setText("邮箱：" + lm.getAccountDisplay(b.getEmail()));
		weixin.setText("微信：" + lm.getWeixinDisplayName());
	}
}
