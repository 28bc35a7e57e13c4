package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserRegisterViewer;

/**
 * 手机号注册页。
 */
@PageSetting(UserRegisterViewer.class)
public class UserRegisterPage extends AbsLoginPage {
}
