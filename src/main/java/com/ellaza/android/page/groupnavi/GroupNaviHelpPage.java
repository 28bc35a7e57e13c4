package com.ellaza.android.page.groupnavi;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer;

/**
 * <p>Title: GroupNaviHelpPage.java<p>
 * <p>Description: 编组导航帮助页面<p>
 */

@PageSetting(value = GroupNaviHelpViewer.class)
public class GroupNaviHelpPage extends MainContainerPage {

}
