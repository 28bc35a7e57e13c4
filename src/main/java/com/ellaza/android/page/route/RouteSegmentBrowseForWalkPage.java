/*
 * Shows route segments for walking as a transparent, single-task page that is held in portrait and
 * offered only in the phone scene.
 */
package com.ellaza.android.page.route;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.routesegment.RouteSegmentViewer;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * <p>步行模式的路线分段浏览页面</p>
 * 
 */
@PageSetting( value = RouteSegmentViewer.class , flag = BasePage.FLAG_SINGLE_TASK,
	orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
	transparent = true,
	through = true
)
@SceneSetting(supportScenes = Scene.PHONE)
public class RouteSegmentBrowseForWalkPage extends MainContainerPage {
	
	@Override
	public RouteSegmentData getPageData() {
		// Casts the base data to RouteSegmentData, and throws ClassCastException for data of
		// another type.
		return (RouteSegmentData) super.getPageData();
	}
}
