package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserQRCodeLoginViewer;

/**
 * 车机扫码登录页：显示登录二维码并轮询手机端是否已确认。
 */
@PageSetting(UserQRCodeLoginViewer.class)
public class UserQRCodeLoginPage extends AbsLoginPage {
}
