package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.user.UserInfoPageViewer;

/**
 * 个人资料页。
 */
@PageSetting(UserInfoPageViewer.class)
public class UserInfoPage extends AbsLoginPage {
}
