/*
 * Wraps the user-account back end for the UI: it forwards request forms to UserManager and, for
 * most requests, turns the raw response into one EnumResponseCode for a listener supplied by the
 * caller. The single instance subscribes to UserManager's login status when it is built. On LOGIN
 * it records the last account, loads the user detail and binds the device; on LOGOUT it clears
 * cached detail, sends a logout event and leaves the user page. WeChat sign-in and binding run
 * through UMShareAPI's OAuth callbacks before reaching the server. The rest covers QR-code login
 * polling, profile edits that update the UserDetailManager cache only on success, input checks
 * that show toasts, and page navigation.
 */
package com.ellaza.android.controller;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ellaza.android.bean.user.FormBean.ApplyBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.BindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckChangeBindAccountFormBean;
import com.ellaza.android.bean.user.FormBean.CheckMobileFormBean;
import com.ellaza.android.bean.user.FormBean.FindPasswordFormBean;
import com.ellaza.android.bean.user.FormBean.GetCaptchaFormBean;
import com.ellaza.android.bean.user.FormBean.LoginByQRCodeFormBean;
import com.ellaza.android.bean.user.FormBean.LoginFormBean;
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
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.bean.user.ResponseBean.GetCaptchaRespBean;
import com.ellaza.android.bean.user.ResponseBean.QueryCarLoginStateRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserBaseRespBean;
import com.ellaza.android.bean.user.ResponseBean.UserDetailRespBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.intermediate.aspect.ControllerAnnotation;
import com.ellaza.android.manager.LastAccountManager;
import com.ellaza.android.manager.LooperHelper;
import com.ellaza.android.manager.user.UserDetailManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.manager.user.UserManager.UserLoginStatic;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.NetUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;
import com.ellaza.android.mapbarmap.util.listener.Listener.SuccinctListener;
import com.ellaza.android.page.user.UserFindPage;
import com.ellaza.android.page.user.UserInfoPage;
import com.ellaza.android.page.user.UserLoginPage;
import com.ellaza.android.page.user.UserQRCodeLoginPage;
import com.ellaza.android.page.user.UserRegisterPage;
import com.ellaza.android.page.user.UserSmsVerifyLoginPage;
import com.ellaza.android.preferences.AccountSettings;
import com.ellaza.android.util.RequestHelper;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.account.AccountValidator;
import com.ellaza.android.util.account.LoginInfo;
import com.ellaza.android.viewer.user.UserAccountUtils.UserCountDownTimer;
import com.ellaza.navipreview.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Only one instance is ever built, by InstanceHolder through the private constructor. The
 * login-status subscription is made in that constructor, so login and logout reactions start only
 * once the holder has been touched, for example by the first getInstance() call.
 */
@ControllerAnnotation
public class LoginManager {

    /**
     * The JVM initializes this nested class on the first read of instance, which makes creation
     * lazy. Class initialization runs once even if several threads read it first at the same time,
     * so there is never a second LoginManager.
     */
    public static final class InstanceHolder {
        public static final LoginManager instance = new LoginManager();
    }
    
    //用户登录事件监听，成功与失败做相应的业务逻辑处理
    private SimpleListener<UserLoginStatic> userLoginListener = new SimpleListener<UserLoginStatic>() {
        @Override
        public void onEvent(UserLoginStatic event) {
            handleUserLoginStatus(event);
        }

        // Only LOGIN and LOGOUT do any work; every other UserLoginStatic value falls through to
        // default and is ignored. This runs on whatever thread UserManager uses to deliver the
        // status.
        public void handleUserLoginStatus(UserLoginStatic status) {
            switch (status) {
                case LOGIN:
                    LoginInfo login = UserLoginManager.getInstance().getLoginInfo();
                    // On LOGIN a missing LoginInfo is stored as the empty string, while the LOGOUT
                    // branch below passes null, so LastAccountManager gets different values from
                    // the two paths.
                    LastAccountManager.getInstance().setLastAccount(login == null ? "" : login.getLastAccount());
                    //登录成功，获取用户详情
                    InstanceHolder.instance.loadUserDetail(null);
                    
                    // The device binding is started right after the detail request is issued; the
                    // two calls do not wait for each other in this code.
                    Send2CarAndLastMileController.getInstance().bindAccountWithDevice();
                    break;
                case LOGOUT:
                    // Logout sets the last account to null before the cached detail is cleared and
                    // the reload flag is reset.
                    LastAccountManager.getInstance().setLastAccount(null);
                    //登出，清除用户详情数据缓存
                    clearUserDetailCache();
                    //登出，置为需要去网络获取一次
                    setIsNeedLoadUserDetail(true);
                    // The logout event goes out through getSelf().submitEvent before any page
                    // change, so event handlers see the logout while the user page may still be on
                    // top.
                    sendEvent(R.id.event_user_logout_ok);
                    // 如果当前是用户中心页面，则返回
                    if (BackStackManager.getInstance().getCurrent() instanceof UserInfoPage) {
                        // The app goes back one page only when the user-center page is current;
                        // any other page stays where it is.
                        PageManager.back();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The four lists, one for each mode number 213 to 216, start as null. isAccountNotAdded
     * creates a list the first time its type is checked, and addAccountToArrayList only appends to
     * a list that already exists.
     */
    private ArrayList<String> modeAccounts213;
    private ArrayList<String> modeAccounts215;
    private ArrayList<String> modeAccounts216;
    private ArrayList<String> modeAccounts214;
    /**
     * Filled in lazily by getSelf with the singleton; on the singleton itself this is the same
     * object as this.
     */
    private LoginManager selfReference;

    /**
     * Field initializers run before the constructor body, so userManager is already set when the
     * constructor registers the listener.
     */
    UserManager userManager = UserManager.getInstance();
    UserLoginManager userLoginManager = UserLoginManager.getInstance();
    /**
     * 是否需要从网络获取用户详情，默认需要
     */
    public static boolean needLoadUserDetail = true;

    /**
     * Because the constructor is private and runs only once, the listener is registered with
     * UserManager exactly once for the life of the process.
     */
    private LoginManager() {
        userManager.addUserLoginListener(userLoginListener);
    }

    public static LoginManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @Description: 获取用户详情
     * @param form 用户详情参数
     * @param listener 获取用户详情监听
     */
    public void getUserDetail(UserDetailFormBean form,
            GenericListener<UserDetailRespBean.Data> listener) {
        // This passes the call straight through with no response-code mapping; the listener gets
        // the Data object UserManager supplies.
        userManager.getUserDetail(form, listener);
    }

    /**
     * A null response maps to RESPONSE_ERROR; otherwise code and msg go through parseToReturnCode. A null
     * listener drops the result. The wrappers below follow the same mapping.
     */
    public void applyBindAccount(ApplyBindAccountFormBean form,
            final SimpleListener<EnumResponseCode> listener) {
        userManager.applyBindAccount(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {
                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * @Description: 修改绑定账号前的检测
     * @param form 检测参数
     */
    public void checkChangeBindAccount(CheckChangeBindAccountFormBean form,
            final SimpleListener<EnumResponseCode> listener) {
        // This is the check made before a bound account is changed. The caller must see
        // RESPONSE_OK from this check before calling bindAccount for the new account, because
        // nothing here enforces that order.
        userManager.checkChangeBindAccount(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * @Description: 关联账号（手机号，邮箱）
     * @param form 关联参数
     */
    public void bindAccount(BindAccountFormBean form,
            final SimpleListener<EnumResponseCode> listener) {
        // The caller decides what the bound account is (mobile or email) through the form; this
        // method only sends the form and reports the mapped code.
        userManager.bindAccount(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }

                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * 判断是否是微信登录
     */
    public boolean isLoginByWeixin() {
        // getLoginInfo() must not return null here.
        return UserLoginManager.getInstance().getLoginInfo().getLoginType() == UserManager.LOGIN_TYPE_WEIXIN;
    }

    /**
     * 更新密码
     * 
     * @param form
     */
    public void updatePassword(UpdatePasswordFromBean form,
            final SimpleListener<EnumResponseCode> listener) {

        userManager.updatePassword(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {

                if (data != null) {
                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * @Description: 获取验证码
     * @param form 用户手机号或邮箱
     */
    public void getAuthCodeForResetPassword(FindPasswordFormBean form,
            final SimpleListener<EnumResponseCode> listener) {

        userManager.getAuthCodeForResetPassword(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {

                if (data != null) {
                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * The form goes through userManager.validateFindPassword, and the result uses the same code
     * mapping and null-listener rule as the wrappers above.
     */
    public void validateFindPassword(ValidateFindPasswordFromBean form,
            final SimpleListener<EnumResponseCode> listener) {
        userManager.validateFindPassword(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {

                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }

            }
        });
    }

    /**
     * 重置密码
     * 
     * @param form
     */
    public void resetPassword(ResetPasswordFormBean form,
            final SimpleListener<EnumResponseCode> listener) {

        userManager.resetPassword(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {

                if (data != null) {
                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }

            }
        });

    }

    /**
     * 校验手机号是否已注册
     * 
     * @param form
     */
    public void checkMobile(CheckMobileFormBean form,
            final SimpleListener<EnumResponseCode> listener) {

        userManager.checkMobile(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });

    }

    /**
     * 注册
     * 
     * @param form
     */
    public void registerMobile(RegisterFromBean form,
            final SimpleListener<EnumResponseCode> listener) {
        userManager.registerMobile(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * 验证邮箱登录
     * 
     * @param form
     */
    public void emailVerifyLogin(VerifyEmailFormBean form,
            final SimpleListener<EnumResponseCode> listener) {

        userManager.emailVerifyLogin(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });

    }

    /**
     * 快速注册登录
     * 
     * @param form
     */
    public void quickLogin(QuickLoginFormBean form,
            final SimpleListener<EnumResponseCode> listener) {
        userManager.quickLogin(form, new GenericListener<UserBaseRespBean>() {
            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * 用户登录
     * 
     * @param form
     */
    public void login(LoginFormBean form,
            final SimpleListener<EnumResponseCode> listener) {

        // A RESPONSE_OK here only reports the request result. The LOGIN reaction in
        // userLoginListener runs whenever UserManager publishes that status, and that is not tied
        // to this callback.
        userManager.login(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {
                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * 第三方登录
     * 
     * @param form
     * @param listener
     */
    private void thirdLogin(ThirdLoginFormBean form,
            final SimpleListener<EnumResponseCode> listener) {
        // This is private and is reached only from IsLoginListener.onComplete when isLogin is
        // true, after the WeChat OAuth map has passed buildThirdLoginForm.
        userManager.thirdLogin(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }

            }
        });

    }

    /**
     * The bind path takes the same login form built from the OAuth map and converts it into a
     * ThirdBindFormBean. It is called only from IsLoginListener.onComplete when isLogin is false.
     */
    private void thirdBind(ThirdLoginFormBean form,
            final SimpleListener<EnumResponseCode> listener) {

        // The constructor copies the data it needs from the login form, so login and bind share
        // one builder.
        ThirdBindFormBean bindForm = new ThirdBindFormBean(form);
        userManager.thirdBind(bindForm, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {
                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * 根据第三方授权信息构建微信登录表单，信息不足时返回null
     * 
     * @param data 授权信息
     * @param listener 回调
     */
    @SuppressWarnings("deprecation")
    private ThirdLoginFormBean buildThirdLoginForm(Map<String, String> data,
            SimpleListener<EnumResponseCode> listener) {
        // The form stays null unless the map is non-null and has at least six entries. Only
        // openid, unionid and access_token are read. Any of those keys missing from a large enough
        // map gives a null value in the form instead of a rejection.
        ThirdLoginFormBean form = null;
        // Example: an OAuth result with five entries fails this size test, the method returns
        // null, and onComplete reports RESPONSE_ERROR without any request being sent.
        if (data != null && data.size() >= 6) {
            String openId = data.get("openid");
            String unionId = data.get("unionid");
            String accessToken = data.get("access_token");
            // The platform is always THIRD_WEIXIN and the fourth argument is always the empty
            // string, whichever SHARE_MEDIA the callback reports.
            form = new ThirdLoginFormBean(openId, unionId, accessToken, "",
                    ThirdLoginFormBean.EnumPlatformType.THIRD_WEIXIN);
        }
        return form;
    }

    /**
     * 调起微信授权，授权成功后登录或绑定
     * 
     * @param listener 登录结果回调
     * @param isLogin true 登录； false 绑定
     */
    public void loginByWeixin(final SimpleListener<EnumResponseCode> listener,
            boolean isLogin) {
        // The result comes back later through IsLoginListener, not from this call. The OAuth
        // screen is started from GlobalUtil's main activity, so that activity must exist when this
        // method runs.
        UMAuthListener callback = new IsLoginListener(listener, isLogin);
        UMShareAPI.get(GlobalUtil.getContext()).doOauthVerify(
                GlobalUtil.getMainActivity(), SHARE_MEDIA.WEIXIN, callback);

    }

    /**
     * Holds the caller's listener and the login-or-bind flag from the time the OAuth flow starts,
     * so that the callback can choose thirdLogin or thirdBind when the authorization finishes.
     */
    private class IsLoginListener implements UMAuthListener {
        private SimpleListener<EnumResponseCode> listener;
        private boolean isLogin;

        public IsLoginListener(SimpleListener<EnumResponseCode> listener,
                boolean isLogin) {
            this.listener = listener;
            this.isLogin = isLogin;
        }

        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 获取微信授权后的结果
            ThirdLoginFormBean loginForm = buildThirdLoginForm(data, listener);
            // loginForm is null whenever buildThirdLoginForm rejected the map, and that is reported
            // as RESPONSE_ERROR. Otherwise isLogin alone decides between the login and bind requests.
            if (loginForm == null) {
                listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
            } else if (isLogin) {
                thirdLogin(loginForm, listener);
            } else {
                // 绑定
                thirdBind(loginForm, listener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            // Error and cancel both report RESPONSE_ERROR, so callers cannot tell them apart. listener is
            // used without a null check here and in onCancel, so it must be non-null.
            listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
        }
    }

    /**
     * 绑定微信账号
     * 
     * @param listener 绑定结果回调
     */
    public void bindByWeixin(SimpleListener<EnumResponseCode> listener) {
        // Binding uses the same WeChat OAuth flow as login, with isLogin set to false so that
        // onComplete sends a bind request.
        loginByWeixin(listener, false);
    }

    // 解绑微信账号
    public void unbindByWeixin(final SimpleListener<EnumResponseCode> listener) {
        // The local WeChat authorization is removed first; its callback does nothing, so the
        // unbind request below is sent whether or not that removal succeeds.
        unregisterWX();
        // The token comes from the current LoginInfo, so the user must be logged in; otherwise
        // getLoginInfo() may not give a usable object.
        ThirdUnbindFormBean form = new ThirdUnbindFormBean(UserLoginManager.getInstance()
                .getLoginInfo().getToken(), "weixin");
        // Unlike the other wrappers, the caller's listener goes straight to UserManager, so
        // whatever code mapping it gets is done there.
        userManager.thirdUnbind(form, listener);
    }

    // 获取验证码
    public void requestCaptcha(GetCaptchaFormBean form,
            final GenericListener<GetCaptchaRespBean.Data> listener) {

        // The caller gets only the inner Data. A null response reaches the caller as null, so a
        // null argument must be read as "no captcha", whatever the cause.
        userManager.requestCaptcha(form, new GenericListener<GetCaptchaRespBean>() {

            @Override
            public void onEvent(GetCaptchaRespBean data) {

                if (data != null) {
                    if (listener != null) {
                        listener.onEvent(data.getData());
                    }

                } else {
                    if (listener != null) {
                        listener.onEvent(null);
                    }
                }
            }
        });
    }

    // 发送验证码
    public void sendAuthCode(SendAuthCodeFormBean form,
            final SimpleListener<EnumResponseCode> listener) {

        // The form chooses where the code is sent; the mapping is the same as the other wrappers.
        // For the countdown, pair this with startRequestMessageCode and finishRequestMessageCode.
        userManager.sendAuthCode(form, new GenericListener<UserBaseRespBean>() {

            @Override
            public void onEvent(UserBaseRespBean data) {

                if (data != null) {

                    int code = data.getCode();
                    EnumResponseCode returnCode = userManager.parseToReturnCode(
                            code, data.getMsg());
                    if (listener != null) {
                        listener.onEvent(returnCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onEvent(EnumResponseCode.RESPONSE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * @Description: 扫码登录时获取二维码的字串的结果
     * @param listener 结果回调
     */
    public void loadLoginQRCode(final GenericListener<BaseEventInfo<EnumResponseCode>> listener) {

        // The listener gets a BaseEventInfo carrying an EnumResponseCode. It is passed through
        // untouched, so any mapping happens in UserManager.
        userManager.loadLoginQRCode(listener);
    }

    /**
     * @Description: 查询车机上的登录状态
     * @param uid 二维码的uid
     * @param looperHelper 轮询控制
     */
    public void queryCarLoginState(String uid,
            final LooperHelper looperHelper) {
        // Any non-null state stops the polling, whether or not the car is logged in. A null state
        // leaves the looper running, so the next tick queries again.
        GenericListener<QueryCarLoginStateRespBean.Data> listener = new GenericListener<QueryCarLoginStateRespBean.Data>() {
            @Override
            public void onEvent(QueryCarLoginStateRespBean.Data statBean) {
                if (statBean != null) {
                    // The loop is stopped before the data is parsed, so the login info is saved at
                    // most once per loop, even if the looper would otherwise fire again.
                    looperHelper.exit();
                    String userId = statBean.getUserId();
                    // A user id counts only if it is non-null and StringUtil.isNull also rejects
                    // it as empty. Without one, the state is only logged, and only when
                    // USER_CENTER logging is enabled at level 2.
                    if (userId != null && !StringUtil.isNull(userId)) {
                        // 解析数据
                        parseQueryCarLoginStateData(statBean);
                    } else if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
                        Log.d(LogTag.USER_CENTER,
                                "car is not login,please login yourself.");
                    }
                }
            }
        };
        userManager.queryCarLoginState(uid, listener);
    }

    /**
     * Turns the car's login state into a local login. It builds a LoginInfo from the display
     * account, token, user id and the constant 400, saves it through saveLoginInfo with false,
     * then caches the nickname. A null or empty nickname is stored as "".
     */
    private void parseQueryCarLoginStateData(
            QueryCarLoginStateRespBean.Data data) {
        LoginInfo loginInfo = new LoginInfo(getLoginAccount(data),
                data.getToken(), data.getUserId(), 400);
        String nickename = data.getNickname();
        String name = TextUtils.isEmpty(nickename) ? "" : nickename;
        //保存登录信息
        userManager.saveLoginInfo(loginInfo, false);
        UserDetailManager.getInstance().saveNickname(name);
    }

    private String getLoginAccount(QueryCarLoginStateRespBean.Data data) {
        String account = data.getMobile();
        if (TextUtils.isEmpty(account)) {
            account = data.getEmail();
            if (TextUtils.isEmpty(account)) {
                account = "";
            }
        }
        return account;
    }

    /**
     * @Description: 每隔2秒去车机查询一次，最多100次数
     * @param uid 二维码的uid
     * @param looperHelper 主要用于停止查询
     */
    public void loopToQueryCarLoginState(final String uid,
            final LooperHelper looperHelper) {
        // The same 2000 ms value is passed as both of startLoop's first two arguments, and 100 as
        // its last. Each tick calls queryCarLoginState, which stops the loop itself once a
        // non-null state arrives.
        int periodMs = 2000;
        looperHelper.startLoop(periodMs, periodMs, new Runnable() {

            @Override
            public void run() {
                // InstanceHolder.instance is this same singleton, so the runnable keeps working on
                // the shared object, whatever this refers to inside the anonymous class.
                InstanceHolder.instance.queryCarLoginState(uid, looperHelper);
            }
        }, 100);
    }

    /**
     * This gives no result to its caller; success or failure of the status change only shows in
     * the debug log, with the uid included.
     */
    public void modifyQrcodeStatusBeforeExecuteLogin(final String uid) {
        SimpleListener<EnumResponseCode> listener = new SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {
                if (event == EnumResponseCode.RESPONSE_OK) {
                    if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
                        Log.d(LogTag.USER_CENTER,
                                "send2car login uid success, uid = " + uid);
                    }
                } else if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
                    Log.d(LogTag.USER_CENTER,
                            "send2car login uid fail, uid = " + uid);
                }
            }
        };
        userManager.modifyQrcodeStatus(uid, listener);
    }

    // 用二维码的uid进行登录
    public void loginByQRCode(String uid) {
        // 无网络时提示
        if (!NetUtil.isNetLinked(GlobalUtil.getContext())) {
            // The no-network toast does not stop the method; the form is still built and the
            // QR-code login request is still sent.
            ToastUtils.showLongToast( GlobalUtil.getResources()
                    .getString(R.string.mapbar_alert_location_nonet));
        }
        LoginByQRCodeFormBean form = new LoginByQRCodeFormBean();
        form.setUid(uid);

        SimpleListener<EnumResponseCode> listener = new SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {
                if (event == EnumResponseCode.RESPONSE_OK) {
                    // 登录成功
                    if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
                        Log.d(LogTag.USER_CENTER,
                                "send2car login success");
                    }
                } else if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
                    // 登录失败
                    Log.d(LogTag.USER_CENTER,
                            "send2car login fail");
                }
            }
        };
        // The outcome is only logged. Callers who need the result must watch the login status
        // through UserManager instead.
        userManager.loginByQRCode(form, listener);
    }

    /**
     * Clears the stored WeChat authorization with a callback that ignores every outcome, so
     * callers cannot find out whether the removal succeeded.
     */
    private void unregisterWX() {
        UMAuthListener callback = new UMAuthListener() {

            public void onStart(SHARE_MEDIA platform) {}

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {}

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {}

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {}
        };
        UMShareAPI.get(GlobalUtil.getContext()).deleteOauth(GlobalUtil.getMainActivity(),
                SHARE_MEDIA.WEIXIN, callback);
    }

    /**
     * 注销
     */
    public void logout() {
        // The order is: remove WeChat authorization, ask to unbind the device, then call
        // userManager.logout(). Each step is started before the next, and none of them waits for a
        // result.
        unregisterWX();
        //清除车机关联信息
        Send2CarAndLastMileController.getInstance().unBindAccountWithDevice();
        userManager.logout();
    }

    /**
     * 校验输入的账号
     * 
     * @param str 账号
     * @param flag true 校验手机号；false 校验邮箱
     * @return
     */
    public boolean validateAccountInput(String str, boolean flag) {
        // 判断账号是否正确
        if (flag) {
            // With flag true the string must be a phone number, and with flag false an email. A
            // failure shows the matching toast and returns false, so callers only need to stop on
            // false.
            if (!AccountValidator.isPhoneNumber(str)) {
                ToastUtils.showLongToast(R.string.user_sms_phone_error);
                return false;
            }
            return true;
        } else {
            if (!AccountValidator.isEmail(str)) {
                ToastUtils.showLongToast(R.string.user_sms_email_error);
                return false;
            }
            return true;
        }
    }

    // 更新用户信息
    public void updateUserInfo(UpdateUserInfoFormBean form,
            SimpleListener<EnumResponseCode> listener) {

        // Passes straight through. The profile-update helpers below reach the server through here
        // with their own success handlers.
        userManager.updateUserInfo(form, listener);
    }

    /**
     * 更新用户昵称
     * 
     * @param nickName
     */
    public void updateNickName(final String nickName) {

        // The form carries only the nickname and the token. The token comes from the singleton's
        // UserLoginManager, which is the same object as the userLoginManager field.
        UpdateUserInfoFormBean form = new UpdateUserInfoFormBean();
        form.setNickname(nickName);
        form.setToken(LoginManager.getInstance().getUserLoginManager().getLoginInfo().getToken());
        // RequestHelper.prepare() is called just before each profile request in this class. Keep
        // it before the request call when changing these methods.
        RequestHelper.prepare();
        SimpleListener<EnumResponseCode> listener = new SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {

                // The local nickname cache changes only on RESPONSE_OK. Other codes leave it as it was
                // and notify no one.
                if (event == EnumResponseCode.RESPONSE_OK) {
                    UserDetailManager.getInstance().saveNickname(nickName);
                }

            }
        };

        updateUserInfo(form, listener);

    }

    /**
     * The copies into final locals let the anonymous listener capture the arguments; bir and
     * succinctListener hold the same values as birthday and listener.
     */
    public void updateBirthday(String birthday, SuccinctListener listener) {
        final String bir = birthday;
        final SuccinctListener succinctListener = listener;
        UpdateUserInfoFormBean form = new UpdateUserInfoFormBean();
        form.setBirthday(birthday);
        form.setToken(LoginManager.getInstance().getUserLoginManager().getLoginInfo().getToken());
        RequestHelper.prepare();
        SimpleListener<EnumResponseCode> simpleListener;
        simpleListener = new SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {

                // The caller's listener fires only on RESPONSE_OK; failures give no callback at all.
                if (event == EnumResponseCode.RESPONSE_OK) {
                    // The cache takes the string exactly as sent, so it keeps the same format the
                    // caller gave to the server.
                    UserDetailManager.getInstance().saveBirthday(bir);
                    if (succinctListener != null) {
                        succinctListener.onEvent();
                    }
                }

            }
        };

        updateUserInfo(form, simpleListener);
    }

    /**
     * 判断日期不能超过当前日期
     * 
     * @param birthday
     * @return
     */
    public boolean isNotAfterToday(String birthday) {
        // The method expects "year-month-day" with numeric parts. It compares year, then month,
        // then day against TimeUtils. Example: with the current year Y and month 5, "Y-3-20"
        // returns true at the month step; "Y-5-d" returns true only if d is on or before today;
        // any later year returns false. Because parseInt is used, "05" and "5" compare the same.
        // An empty or null string returns false.
        if (!TextUtils.isEmpty(birthday)) {
            String[] datas = birthday.split("-");
            int year = Integer.parseInt(datas[0]);
            if (year < TimeUtils.currentYear()) {
                return true;
            } else if (year == TimeUtils.currentYear()) {
                int month = Integer.parseInt(datas[1]);
                if (month < TimeUtils.currentMonth()) {
                    return true;
                } else if (month == TimeUtils.currentMonth()) {
                    if (Integer.parseInt(datas[2]) <= TimeUtils.currentDayOfMonth()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void uploadUserIcon(SimpleListener<EnumResponseCode> listener,
            File file) {
        // The upload needs the logged-in token. The file is handed on unchanged, and the caller's
        // listener gets whatever UserManager reports.
        UploadUserIconFormBean form = new UploadUserIconFormBean();
        form.setToken(UserLoginManager.getInstance().getLoginInfo().getToken());
        RequestHelper.prepare();
        userManager.uploadUserIcon(form, listener, file);
    }

    
    /**
     * Works like updateBirthday: the gender code is cached and the caller is notified only on
     * RESPONSE_OK, and any other code produces no callback.
     */
    public void updateGender(final int genderCode, SuccinctListener listener) {
        final SuccinctListener succinctListener = listener;
        UpdateUserInfoFormBean form = new UpdateUserInfoFormBean();
        form.setGender(genderCode);
        form.setToken(LoginManager.getInstance().getUserLoginManager().getLoginInfo().getToken());
        RequestHelper.prepare();
        SimpleListener<EnumResponseCode> simpleListener;
        simpleListener = new SimpleListener<EnumResponseCode>() {

            @Override
            public void onEvent(EnumResponseCode event) {

                if (event == EnumResponseCode.RESPONSE_OK) {
                    UserDetailManager.getInstance().saveGender(genderCode);
                    if (succinctListener != null) {
                        succinctListener.onEvent();
                    }
                }
            }
        };
        updateUserInfo(form, simpleListener);
    }
    
    /**
     * A null listener is replaced with a no-op, so getUserDetail always gets a non-null listener.
     * The LOGIN handler relies on this by passing null. The token is read from the current
     * LoginInfo, so a login must exist.
     */
    public void loadUserDetail(GenericListener<UserDetailRespBean.Data> listener) {
        RequestHelper.prepare();
        UserDetailFormBean form = new UserDetailFormBean();
        form.setToken(LoginManager.getInstance().getUserLoginManager().getLoginInfo().getToken());
        if (listener == null) {
            listener = new GenericListener<UserDetailRespBean.Data>() {

                @Override
                public void onEvent(UserDetailRespBean.Data data) {

                }
            };
        }

        getUserDetail(form, listener);

    }

    /**
     * @Description: 确保在退出登录的时候再重新登录时能够再次加载一次用户详情
     * @param isNeed
     */
    public void setIsNeedLoadUserDetail(boolean isNeed) {
        // This writes the static field shared by the whole process, even though it is called on
        // the instance. LOGOUT sets it back to true.
        needLoadUserDetail = isNeed;
    }

    /**
     * @Description: 清除用户详情缓存
     */
    public void clearUserDetailCache() {
        // Called on LOGOUT before the reload flag is reset, so that the next login starts with no
        // detail cached.
        userManager.clearUserDetailCache();
    }

    /**
     * 根据内容ID获取对应的String内容
     * 
     * @param tipsId 内容ID从R中获取
     * @return
     */
    public String getUserString(int tipsId) {
        return userManager.getUserString(tipsId);
    }

    /**
     * 根据String内容数组获取对应的Id内容
     * 
     * @param accountType 账号类型数组
     * @return tipsId
     */
    public int[] getTypeIds(String[] accountType) {
        return userManager.getTypeIds(accountType);
    }

    /**
     * 根据当前登录的账号获取所有的绑定账号的账号类型
     * 
     * @param loginAccount
     * @return
     */
    public String[] getAccountTypes(String loginAccount) {
        return userManager.getAccountTypes(loginAccount);
    }

    /**
     * 返回微信昵称或者"未绑定"；
     */
    public String getWeixinDisplayName() {
        // The bean is read before the bound check, so UserDetailManager must return a non-null
        // bean. When WeChat is bound, the stored WeChat nickname is returned as it is, even if it
        // is empty.
        final UserDetailBean bean = UserDetailManager.getInstance().getUserDetailBean();
        String displayName = "未绑定";
        if (isWeixinBound()) {
            displayName = bean.getWeixinNickname();
        }

        return displayName;
    }
    
    
    /**
     * 返回微信绑定状态
     */
    public boolean isWeixinBound(){
        // Binding is found by substring: any bind-info string containing "weixin" counts. Example:
        // "mobile,weixin" gives true, and an empty or null string gives false.
        final UserDetailBean bean = UserDetailManager.getInstance().getUserDetailBean();
        return !TextUtils.isEmpty(bean.getBindInfo())
                && bean.getBindInfo().contains("weixin");
    }
    
    /** @Description: 获取字体颜色
     *  @param res 资源
     *  @param isCurrentItem 是否被点击或者选中状态
     *  @param isForeColors 为false时返回BC2
     *  @return int
     */
    public int getTextColor(Resources res, boolean isCurrentItem, boolean isForeColors) {
        // Three outcomes: foreground and current give BC1, foreground and not current give FC18,
        // and a non-foreground color is always BC2, whatever isCurrentItem is.
        int tempColor;
        if (isForeColors) {             
                tempColor = isCurrentItem ? res.getColor(R.color.BC1)
                        : res.getColor(R.color.FC18);       
        } else { 
            // BC2 is resolved from the com.ellaza.enavi.ar R class, not the navipreview R used for
            // the other two colors, so both resource sets must be in the build.
            tempColor = res.getColor(com.ellaza.enavi.ar.R.color.BC2);        
        }
        return tempColor;
    }
    
    /**
     * 返回截取后的昵称
     * 
     * @return
     */
    public String getShortNickName() {
        // The app nickname is preferred; if it is empty, the WeChat nickname is used; the result
        // is truncated to 14. Unlike getNickName, there is no fallback to the account here.
        final UserDetailBean bean = UserDetailManager.getInstance().getUserDetailBean();
        String nickname = TextUtils.isEmpty(bean.getUserNickName()) ? bean
                .getWeixinNickname() : bean.getUserNickName();
        return truncate(nickname, 14);
    }
    
    /**
     * 返回昵称，非微信登录且无昵称时显示手机号或邮箱
     * @return
     */
    @SuppressWarnings("deprecation")
    public String getNickName(){
      // Fallback order: app nickname, then WeChat nickname, then the formatted login account. The
      // last step is used only when the login is not through WeChat, so a WeChat login with both
      // nicknames empty returns an empty or null value.
      String nickName = null;
      
      nickName = UserDetailManager.getInstance().getUserDetailBean().getUserNickName();

    
      if(TextUtils.isEmpty(nickName)){
          nickName = UserDetailManager.getInstance().getUserDetailBean().getWeixinNickname();
      }

      //非微信登录且无昵称时显示手机号或邮箱
      if(!LoginManager.getInstance().isLoginByWeixin()&&TextUtils.isEmpty(nickName)){
          // formatAccount gets the raw account from LoginInfo, so this step needs a current login.
          nickName = AccountValidator.formatAccount(UserLoginManager.getInstance().getLoginInfo().getAccount());
      }
       
      return nickName;
    }
    
    /**
     * 返回截取后的昵称，非微信登录且无昵称时显示手机号或邮箱
     * @return
     */
    public String getTruncatedNickName(int min) {
        // min is the truncation threshold passed to truncate, so the same fallbacks apply as in
        // getNickName before cutting.
        String nickName = getNickName();
        return truncate(nickName,min);
    }

    /**
     * Strings longer than min keep min - 2 characters and get "..." added, so the result is min +
     * 1 characters long. Example: a 17-character nickname with min 14 keeps 12 characters and
     * becomes 15. A string of exactly 14 characters is returned unchanged. Null or empty gives "".
     */
    private String truncate(String str, int min) {
        String value = "";
        if (TextUtils.isEmpty(str)) {
            value = "";
        } else {
            if (str.length() > min) {
                value = str.substring(0, min - 2) + "...";
            } else {
                value = str;
            }
        }
        return value;
    }
    
    /**
     * This is simply the negation of StringUtil.isNull, so it empties exactly the values that
     * helper treats as null.
     */
    public boolean isNotEmpty(String str){
        return !StringUtil.isNull(str);
    }
    
    
    /**
     * 对手机号或者邮箱进行处理
     * 当字符串为空，显示”未绑定“
     * @param str
     * @return
     */
    public String getAccountDisplay(String str){
       // An empty or null account shows as the literal "未绑定"; any other value goes through
       // AccountValidator.formatAccount.
       return isNotEmpty(str)?AccountValidator.formatAccount(str):"未绑定";
    }
    
    
    /* 
     * 校验用户输入的账号是否为手机号或者邮箱
     */
    public boolean checkPhoneOrEmail(String account) {
        // Only the result -11 is rejected with a toast. Every other code from checkAccount returns
        // true, so any new rejection code must be added to this switch.
        int ret = AccountValidator.checkAccount(account);
        
        switch (ret) {
            case -11:
                ToastUtils.showLongToast(R.string.user_input_phone_or_email_error);
                return false;
            default:
                return true;
        }
    }
    public boolean isValidAccount(String mobile){
        return AccountValidator.isValidAccount(mobile);
    }
    
    /**
     * Only -21 and -23 fail, each with its own toast. Any other code, including ones not listed
     * here, returns true.
     */
    public boolean checkPassword(String psw){
        int ret = AccountValidator.checkPassword(psw);
        switch (ret) {
            case -21:
                ToastUtils.showLongToast(R.string.user_password_too_short);
                return false;
            case -23:
                ToastUtils.showLongToast(R.string.user_register_too_long);
                return false;
                default:
                    break;
        }
        return true;
    }
    
    /**
     * 用户输入的手机号是否合法
     * @param phoneNum
     * @return
     */
    public boolean checkPhoneNumber(String phoneNum){
        // This behaves like the phone branch of validateAccountInput: a toast on failure, and
        // false to stop the caller.
        if(!AccountValidator.isPhoneNumber(phoneNum)){
            ToastUtils.showLongToast(R.string.user_sms_phone_error);
            return false;
        }else{
        return true;
        }
        
    }

    public String getAccountForDisplay() {
         // The account from LoginInfo is preferred; if StringUtil.isNull rejects it, the value
         // stored in AccountSettings is used. The result is logged at debug level 2, so the
         // account shows in logs when USER_CENTER logging is on.
         String account = userLoginManager.getLoginInfo().getAccount();
        if (StringUtil.isNull(account)) {
            account = AccountSettings.getAccount();
            
        }
        if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
            Log.d(LogTag.USER_CENTER, " -->> , 回显的用户的账号result = " + account);
        }
        return account;
    }
    
    /**
     * @Description: 标记正在请求验证码并启动倒计时
     * @param userCountDownTimer
     */
    public void startRequestMessageCode(@NonNull UserCountDownTimer userCountDownTimer){
        //正在请求验证码中
        userCountDownTimer.setRequesting(true);
        //开始计时
        userCountDownTimer.start();
    }
    
    /**
     * @Description: 取消倒计时并清除请求中标记，与start对应
     * @param userCountDownTimer
     */
    public void finishRequestMessageCode(UserCountDownTimer userCountDownTimer){
        // Unlike the start method, this accepts null and then does nothing. The timer is cancelled
        // before the requesting flag is cleared.
        if (userCountDownTimer != null) {
            userCountDownTimer.cancel();
            userCountDownTimer.setRequesting(false);
        }
    }
     
    /**
     * @Description: 判断账号在对应模式下是否尚未添加
     * @param account
     */
    public boolean isAccountNotAdded(String account, int type) {
        // Returns true only for types 213 to 216 when the account is not yet in that type's list;
        // any other type returns false. The call also creates the list for that type, and
        // addAccountToArrayList needs that. Example: the first check of "a" for 214 creates the
        // list and returns true.
        boolean needAddAccount = true;
        switch (type) {
            case 216:
                if (modeAccounts216 == null) {
                    modeAccounts216 = new ArrayList<String>();
                }
                if (modeAccounts216.contains(account)) {
                    needAddAccount = false;
                }
                break;
                
            case 213:
                if (modeAccounts213 == null) {
                    modeAccounts213 = new ArrayList<String>();
                }
                if (modeAccounts213.contains(account)) {
                    needAddAccount = false;
                }
                break;
                
            case 214:
                if (modeAccounts214 == null) {
                    modeAccounts214 = new ArrayList<String>();
                }
                if (modeAccounts214.contains(account)) {
                    needAddAccount = false;
                }
                break;
                
            case 215:
                if (modeAccounts215 == null) {
                    modeAccounts215 = new ArrayList<String>();
                }
                if (modeAccounts215.contains(account)) {
                    needAddAccount = false;
                }
                break;
                
            default:
                needAddAccount = false;
                break;
        }
        return needAddAccount;
    }
    
    /**
     * Appends without checking for duplicates and ignores types whose list has not been created.
     * Example: adding "a" with 215 before any isAccountNotAdded(…, 215) call does nothing.
     */
    public void addAccountToArrayList(String account, int type) {
        switch (type) {
            case 216:
                if (modeAccounts216 != null) {
                    modeAccounts216.add(account);
                }
                break;
            case 213:
                if (modeAccounts213 != null) {
                    modeAccounts213.add(account);
                }
                break;
                
            case 214:
                if (modeAccounts214 != null) {
                    modeAccounts214.add(account);
                }
                break;
                
            case 215:
                if (modeAccounts215 != null) {
                    modeAccounts215.add(account);
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Returns the holder's singleton; the first call caches it in selfReference.
     */
    public LoginManager getSelf(){
        if(selfReference==null){
            selfReference = LoginManager.getInstance();
        }
        return selfReference;
    }
    public UserLoginManager getUserLoginManager() {
        return userLoginManager;
    }
    
    /**
     * Events from the logout handler go through here; submitEvent logs the id and passes it to
     * EventManager.sendToCycle.
     */
    public void sendEvent(int eventId){
        getSelf().submitEvent(eventId);
    }
    //发送事件
    public void submitEvent(int eventId){
        if (Log.isLoggable(LogTag.USER_CENTER, 2)) {
            Log.d(LogTag.USER_CENTER, " -->> 发送event:"+eventId);
        }
        EventManager.getInstance().sendToCycle(eventId);
    }
    
    public void loginByAccount(int requestCode){
        // The login page is opened for a result with the caller's request code, so the caller
        // chooses the code it matches when the page returns.
        PageManager.goForResult(new UserLoginPage(), requestCode);
    }
    
    /**
     * 二维码登录页面
     * @param requestCode
     */
    public void loginByQRCode(int requestCode){
        // This opens the same QR-code login page as the no-argument method below, but waits for a
        // result with the given request code.
        PageManager.goForResult(new UserQRCodeLoginPage(), requestCode);
    }
    
    /**
     * 二维码登录页面
     */
    public void loginByQRCode(){
        PageManager.go(new UserQRCodeLoginPage());
    }
    
    public void loginBySms(String account){
        // The account is put into the page's data before the page is shown, so the page starts
        // with it filled in. The request code here is always 10.
        UserSmsVerifyLoginPage page = new UserSmsVerifyLoginPage();
        page.getPageData().setAccount(account);
        PageManager.goForResult(page,10);
    }
    
    public void quicklyRegister(int requestCode){
        // The registration page returns its result under the caller's request code.
        PageManager.goForResult(new UserRegisterPage(),requestCode);
        
    }
    
    public void forgetPWS(String account){
        
        // Like loginBySms, but for the password-recovery page, with the request code always 11.
        UserFindPage page = new UserFindPage();
        page.getPageData().setAccount(account);
        PageManager.goForResult(page,11);
        
    }
}
