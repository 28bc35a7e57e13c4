package com.ellaza.android.page.user;

import com.ellaza.android.page.MainContainerPage;

/**
 * 导航设置页；其 PageSetting 由 UserNaviSettingPageAspect 提供。
 */
public class UserNaviSettingPage extends MainContainerPage {
}
