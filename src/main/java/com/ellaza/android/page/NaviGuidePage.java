package com.ellaza.android.page;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.viewer.NaviGuideViewer;

/**
 * The navigation guide page: the turns of the route ahead. NaviGuidePageAspect gives the same settings.
 */
@PageSetting(value = NaviGuideViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = Scene.PHONE)
public class NaviGuidePage extends MainContainerPage {
}
