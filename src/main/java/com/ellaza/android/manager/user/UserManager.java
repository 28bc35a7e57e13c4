package com.ellaza.android.manager.user;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.bean.user.FormBean.AbsFormBean;
import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoadQRCodeFormBean;
import com.ellaza.android.bean.user.FormBean.LoginByQRCodeFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
import com.ellaza.android.bean.user.FormBean.QueryCarLoginStateFormBean;
import com.ellaza.android.bean.user.FormBean.QuickLoginFormBean;
import com.ellaza.android.bean.user.FormBean.RegisterFromBean;
import com.ellaza.android.bean.user.FormBean.ResetPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.SendAuthCodeFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdBindFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdLoginFormBean;
import com.ellaza.android.bean.user.FormBean.ThirdUnbindFormBean;
import com.ellaza.android.bean.user.FormBean.UpdatePasswordFromBean;
import com.ellaza.android.bean.user.FormBean.UpdateUserInfoFormBean;
import com.ellaza.android.bean.user.FormBean.UploadUserIconFormBean;
import com.ellaza.android.bean.user.FormBean.UserDetailFormBean;
import com.ellaza.android.bean.user.FormBean.ValidateFindPasswordFromBean;
import com.ellaza.android.bean.user.FormBean.VerifyEmailFormBean;
import com.ellaza.android.bean.user.ResponseBean.AbsRespBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.bean.user.ResponseBean.LoadQRCodeRespBean;
import com.ellaza.android.bean.user.ResponseBean.LoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import com.ellaza.android.bean.user.ResponseBean.QuickLoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.RegisterMobileRespBean;
import com.ellaza.android.bean.user.ResponseBean.ThirdLoginRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserBaseRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.ResponseBean.VerifyEmailRespBean;
import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.net.RequestUtils;
import com.ellaza.android.net.callback.ResponseCallback;
import com.ellaza.android.util.account.LoginInfo;
import com.ellaza.navipreview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in service's calls (SSO API under RequestUtils' base): each posts its form, parses the
 * answer into its response bean and answers its listener on the main thread. Keeps the login
 * state through UserLoginManager and UserDetailManager and tells UserLoginStatic listeners.
 */
public class UserManager {

    public enum UserLoginStatic {
        LOGIN, LOGOUT
    }

    /** Login types kept in LoginInfo */
    public static final int LOGIN_TYPE_PASSWORD = 100;
    public static final int LOGIN_TYPE_SMS = 200;
    public static final int LOGIN_TYPE_WEIXIN = 300;

    private static final UserManager INSTANCE = new UserManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SimpleListener<UserLoginStatic>> loginListeners = new ArrayList<SimpleListener<UserLoginStatic>>();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void addUserLoginListener(SimpleListener<UserLoginStatic> listener) {
        synchronized (loginListeners) {
            if (!loginListeners.contains(listener)) {
                loginListeners.add(listener);
            }
        }
    }

    private void notifyLogin(final UserLoginStatic state) {
        final List<SimpleListener<UserLoginStatic>> copy;
        synchronized (loginListeners) {
            copy = new ArrayList<SimpleListener<UserLoginStatic>>(loginListeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SimpleListener<UserLoginStatic> l : copy) {
                    l.onEvent(state);
                }
            }
        });
    }

    // ---------- plumbing ----------

    /** Parsed answer of one call, on the main thread; resp is null when no answer came. */
    private interface Answer<T extends AbsRespBean> {
        void onAnswer(T resp);
    }

    private <T extends AbsRespBean> ResponseCallback callback(final T bean, final Answer<T> answer) {
        return new ResponseCallback() {
            @Override
            public void onResponse(int responseCode, String reasonPhrase, byte[] returnValue) {
                bean.parse(responseCode, reasonPhrase, returnValue);
                post(bean);
            }

            @Override
            public void onError() {
                post(null);
            }

            private void post(final T resp) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(resp);
                    }
                });
            }
        };
    }

    private <T extends AbsRespBean> void post(String url, AbsFormBean form, T bean, Answer<T> answer) {
        RequestUtils.sendPost(url, form, callback(bean, answer));
    }

    private static boolean ok(AbsRespBean resp) {
        return resp != null && resp.getStatus() == EnumResponseCode.RESPONSE_OK;
    }

    /** Plain call: the listener gets code and message (null when no answer came). */
    private void base(String url, AbsFormBean form, final GenericListener<UserBaseRespBean> listener) {
        post(url, form, new UserBaseRespBean(), new Answer<UserBaseRespBean>() {
            @Override
            public void onAnswer(UserBaseRespBean resp) {
                listener.onEvent(resp);
            }
        });
    }

    /** Plain call: the listener gets the response code (RESPONSE_ERROR when no answer came). */
    private void code(String url, AbsFormBean form, final SimpleListener<EnumResponseCode> listener, final Runnable onOk) {
        post(url, form, new UserBaseRespBean(), new Answer<UserBaseRespBean>() {
            @Override
            public void onAnswer(UserBaseRespBean resp) {
                if (ok(resp) && onOk != null) {
                    onOk.run();
                }
                if (listener != null) {
                    listener.onEvent(resp == null ? EnumResponseCode.RESPONSE_ERROR
                            : parseToReturnCode(resp.getCode(), resp.getMsg()));
                }
            }
        });
    }

    private static String token() {
        return UserLoginManager.getInstance().getLoginInfo().getToken();
    }

    private static void sendEvent(int eventId) {
        EventManager.getInstance().sendToCycle(eventId);
    }

    public EnumResponseCode parseToReturnCode(int code, String msg) {
        return EnumResponseCode.valueOf(code);
    }

    /**
     * Keeps the account as the signed-in one; with notify the LOGIN listeners run (user detail
     * and device binding follow from there).
     */
    public void saveLoginInfo(LoginInfo loginInfo, boolean notify) {
        UserLoginManager.getInstance().setLoginInfo(loginInfo);
        if (notify) {
            notifyLogin(UserLoginStatic.LOGIN);
        }
    }

    private void loggedIn(String account, String token, String userId, String nickname, int type) {
        saveLoginInfo(new LoginInfo(account, token, userId, type), true);
        if (!TextUtils.isEmpty(nickname)) {
            UserDetailManager.getInstance().saveNickname(nickname);
        }
        // every way of logging in tells the user centre (it waits for this event)
        sendEvent(R.id.event_thirdpart_login_success);
    }

    // ---------- log in, register, log out ----------

    public void login(final LoginFormBean form, final GenericListener<UserBaseRespBean> listener) {
        post("/user/login", form, new LoginRespBean(), new Answer<LoginRespBean>() {
            @Override
            public void onAnswer(LoginRespBean resp) {
                if (ok(resp)) {
                    LoginRespBean.Data d = resp.getData();
                    loggedIn(form.getLoginName(), d.getToken(), d.getUserId(), d.getNickname(), LOGIN_TYPE_PASSWORD);
                }
                listener.onEvent(resp == null ? null : new UserBaseRespBean(resp));
            }
        });
    }

    public void quickLogin(final QuickLoginFormBean form, final GenericListener<UserBaseRespBean> listener) {
        post("/user/quickLogin", form, new QuickLoginRespBean(), new Answer<QuickLoginRespBean>() {
            @Override
            public void onAnswer(QuickLoginRespBean resp) {
                if (ok(resp)) {
                    QuickLoginRespBean.Data d = resp.getData();
                    loggedIn(form.getMobile(), d.getToken(), d.getUserId(), d.getNickname(), LOGIN_TYPE_SMS);
                }
                listener.onEvent(resp == null ? null : new UserBaseRespBean(resp));
            }
        });
    }

    public void emailVerifyLogin(final VerifyEmailFormBean form, final GenericListener<UserBaseRespBean> listener) {
        post("/user/emailVerifyLogin", form, new VerifyEmailRespBean(), new Answer<VerifyEmailRespBean>() {
            @Override
            public void onAnswer(VerifyEmailRespBean resp) {
                if (ok(resp)) {
                    VerifyEmailRespBean.Data d = resp.getData();
                    loggedIn(form.getEmail(), d.getToken(), d.getUserId(), d.getNickname(), LOGIN_TYPE_SMS);
                }
                listener.onEvent(resp == null ? null : new UserBaseRespBean(resp));
            }
        });
    }

    public void registerMobile(final RegisterFromBean form, final GenericListener<UserBaseRespBean> listener) {
        post("/user/register", form, new RegisterMobileRespBean(), new Answer<RegisterMobileRespBean>() {
            @Override
            public void onAnswer(RegisterMobileRespBean resp) {
                if (ok(resp)) {
                    RegisterMobileRespBean.Data d = resp.getData();
                    loggedIn(form.getMobile(), d.getToken(), d.getUserId(), d.getNickname(), LOGIN_TYPE_PASSWORD);
                }
                listener.onEvent(resp == null ? null : new UserBaseRespBean(resp));
            }
        });
    }

    public void thirdLogin(ThirdLoginFormBean form, final GenericListener<UserBaseRespBean> listener) {
        if (form == null) {
            listener.onEvent(null);
            return;
        }
        post("/user/thirdLogin", form, new ThirdLoginRespBean(), new Answer<ThirdLoginRespBean>() {
            @Override
            public void onAnswer(ThirdLoginRespBean resp) {
                if (ok(resp)) {
                    ThirdLoginRespBean.Data d = resp.getData();
                    loggedIn("", d.getToken(), d.getUserId(), d.getNickname(), LOGIN_TYPE_WEIXIN);
                }
                listener.onEvent(resp == null ? null : new UserBaseRespBean(resp));
            }
        });
    }

    public void thirdBind(ThirdBindFormBean form, final GenericListener<UserBaseRespBean> listener) {
        post("/user/thirdBind", form, new UserBaseRespBean(), new Answer<UserBaseRespBean>() {
            @Override
            public void onAnswer(UserBaseRespBean resp) {
                if (ok(resp)) {
                    LoginManager.getInstance().loadUserDetail(null);
                    sendEvent(R.id.event_thirdpart_login_success);
                }
                listener.onEvent(resp);
            }
        });
    }

    public void thirdUnbind(ThirdUnbindFormBean form, SimpleListener<EnumResponseCode> listener) {
        code("/user/thirdUnbind", form, listener, new Runnable() {
            @Override
            public void run() {
                UserDetailManager.getInstance().getUserDetailBean().setWeixinNickname(null);
                String info = UserDetailManager.getInstance().getUserDetailBean().getBindInfo();
                UserDetailManager.getInstance().saveBindInfo(info == null ? null : info.replace("weixin", "").replace(",,", ","));
                sendEvent(R.id.event_thirdpart_logout_success);
            }
        });
    }

    public void logout() {
        UserDetailFormBean form = new UserDetailFormBean();
        form.setToken(token());
        if (form.isFormValid()) {
            code("/user/logout", form, null, null);
        }
        UserLoginManager.getInstance().setLoginInfo(null);
        notifyLogin(UserLoginStatic.LOGOUT);
    }

    /** Answers the token check with the response code; used by UserStateManager. */
    void validateToken(SimpleListener<EnumResponseCode> listener) {
        UserDetailFormBean form = new UserDetailFormBean();
        form.setToken(token());
        code("/user/validateToken", form, listener, null);
    }

    // ---------- codes and passwords ----------

    public void requestCaptcha(GetCaptchaFormBean form, final GenericListener<GetCaptchaRespBean> listener) {
        post("/user/captcha", form, new GetCaptchaRespBean(), new Answer<GetCaptchaRespBean>() {
            @Override
            public void onAnswer(GetCaptchaRespBean resp) {
                listener.onEvent(resp);
            }
        });
    }

    public void sendAuthCode(SendAuthCodeFormBean form, GenericListener<UserBaseRespBean> listener) {
        base("/user/sendSms", form, listener);
    }

    public void checkMobile(CheckMobileFormBean form, GenericListener<UserBaseRespBean> listener) {
        base("/user/checkMobile", form, listener);
    }

    public void getAuthCodeForResetPassword(FindPasswordFormBean form, GenericListener<UserBaseRespBean> listener) {
        base(form.isEmail() ? "/user/findPasswordByEmail" : "/user/findPasswordBySms", form, listener);
    }

    public void validateFindPassword(ValidateFindPasswordFromBean form, GenericListener<UserBaseRespBean> listener) {
        base("/user/validateFindPassword", form, listener);
    }

    public void resetPassword(ResetPasswordFormBean form, GenericListener<UserBaseRespBean> listener) {
        base("/user/resetPassword", form, listener);
    }

    public void updatePassword(UpdatePasswordFromBean form, GenericListener<UserBaseRespBean> listener) {
        base("/user/updatePassword", form, listener);
    }

    // ---------- bindings ----------

    public void applyBindAccount(ApplyBindAccountFormBean form, GenericListener<UserBaseRespBean> listener) {
        base(form.isEmail() ? "/user/applyBindEmail" : "/user/applyBindMobile", form, listener);
    }

    public void checkChangeBindAccount(CheckChangeBindAccountFormBean form, GenericListener<UserBaseRespBean> listener) {
        base("/user/checkChangeBind", form, listener);
    }

    public void bindAccount(BindAccountFormBean form, final GenericListener<UserBaseRespBean> listener) {
        post("/user/bindAccount", form, new UserBaseRespBean(), new Answer<UserBaseRespBean>() {
            @Override
            public void onAnswer(UserBaseRespBean resp) {
                if (ok(resp)) {
                    LoginManager.getInstance().loadUserDetail(null);
                }
                listener.onEvent(resp);
            }
        });
    }

    // ---------- profile ----------

    public void getUserDetail(UserDetailFormBean form, final GenericListener<UserDetailRespBean.Data> listener) {
        post("/user/detail", form, new UserDetailRespBean(), new Answer<UserDetailRespBean>() {
            @Override
            public void onAnswer(UserDetailRespBean resp) {
                if (ok(resp)) {
                    UserDetailManager.getInstance().saveUserDetail(resp.getData());
                    // 详情已取到，之后进入用户中心时改为校验 token
                    LoginManager.getInstance().setIsNeedLoadUserDetail(false);
                    sendEvent(R.id.event_modify_nickname_success);
                }
                listener.onEvent(resp == null ? null : resp.getData());
            }
        });
    }

    public void updateUserInfo(final UpdateUserInfoFormBean form, final SimpleListener<EnumResponseCode> listener) {
        // the caller keeps the new values first; then the user centre hears of the nickname
        code("/user/updateUserInfo", form, new SimpleListener<EnumResponseCode>() {
            @Override
            public void onEvent(EnumResponseCode c) {
                if (listener != null) {
                    listener.onEvent(c);
                }
                if (c == EnumResponseCode.RESPONSE_OK && form.hasNickname()) {
                    sendEvent(R.id.event_modify_nickname_success);
                }
            }
        }, null);
    }

    public void uploadUserIcon(UploadUserIconFormBean form, final SimpleListener<EnumResponseCode> listener, File file) {
        RequestUtils.sendFile("/user/uploadIcon", form, callback(new UserBaseRespBean(), new Answer<UserBaseRespBean>() {
            @Override
            public void onAnswer(UserBaseRespBean resp) {
                if (ok(resp)) {
                    LoginManager.getInstance().loadUserDetail(null);
                    sendEvent(R.id.event_user_upload_photo_success);
                }
                if (listener != null) {
                    listener.onEvent(resp == null ? EnumResponseCode.RESPONSE_ERROR : resp.getStatus());
                }
            }
        }), file);
    }

    public void clearUserDetailCache() {
        UserDetailManager.getInstance().clear();
        sendEvent(R.id.event_user_info_delete);
    }

    public String getUserString(int tipsId) {
        return GlobalUtil.getResources().getString(tipsId);
    }

    /** 账号类型（mobile、email、weixin）对应的显示文字 id */
    public int[] getTypeIds(String[] accountType) {
        int[] ids = new int[accountType.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = "email".equals(accountType[i]) ? R.string.user_account_type_email
                    : "weixin".equals(accountType[i]) ? R.string.user_account_type_weixin
                    : R.string.user_account_type_mobile;
        }
        return ids;
    }

    /** 当前账号绑定的账号类型，取自用户详情的 bindInfo（逗号分隔），没有时按登录账号判断 */
    public String[] getAccountTypes(String loginAccount) {
        String info = UserDetailManager.getInstance().getUserDetailBean().getBindInfo();
        List<String> types = new ArrayList<String>();
        if (!TextUtils.isEmpty(info)) {
            for (String t : info.split(",")) {
                if (t.trim().length() > 0) {
                    types.add(t.trim());
                }
            }
        } else if (!TextUtils.isEmpty(loginAccount)) {
            types.add(loginAccount.contains("@") ? "email" : "mobile");
        }
        return types.toArray(new String[types.size()]);
    }

    // ---------- QR code login ----------

    public void loadLoginQRCode(final GenericListener<BaseEventInfo<EnumResponseCode>> listener) {
        post("/qrcode/load", new LoadQRCodeFormBean(), new LoadQRCodeRespBean(), new Answer<LoadQRCodeRespBean>() {
            @Override
            public void onAnswer(LoadQRCodeRespBean resp) {
                LoadQRCodeRespBean.Data data = resp == null ? new LoadQRCodeRespBean.Data() : resp.getData();
                if (resp == null || !ok(resp)) {
                    data.setEvent(resp == null ? EnumResponseCode.RESPONSE_DISCONNECT : resp.getStatus());
                }
                listener.onEvent(data);
            }
        });
    }

    /** Car side: null until the phone has confirmed the code. */
    public void queryCarLoginState(String uid, final GenericListener<QueryCarLoginStateRespBean.Data> listener) {
        QueryCarLoginStateFormBean form = new QueryCarLoginStateFormBean();
        form.setUid(uid);
        post("/qrcode/queryCarLoginState", form, new QueryCarLoginStateRespBean(), new Answer<QueryCarLoginStateRespBean>() {
            @Override
            public void onAnswer(QueryCarLoginStateRespBean resp) {
                listener.onEvent(ok(resp) ? resp.getData() : null);
            }
        });
    }

    /** Phone side: tells the service that this code has been scanned. */
    public void modifyQrcodeStatus(String uid, SimpleListener<EnumResponseCode> listener) {
        LoginByQRCodeFormBean form = new LoginByQRCodeFormBean();
        form.setUid(uid);
        code("/qrcode/modifyStatus", form, listener, null);
    }

    /** Phone side: signs the car in with this phone's account. */
    public void loginByQRCode(LoginByQRCodeFormBean form, SimpleListener<EnumResponseCode> listener) {
        code("/qrcode/login", form, listener, null);
    }
}
