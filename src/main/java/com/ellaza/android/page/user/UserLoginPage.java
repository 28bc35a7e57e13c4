package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserLoginViewer;

/**
 * 账号密码登录页。
 */
@PageSetting(UserLoginViewer.class)
public class UserLoginPage extends AbsLoginPage {
}
