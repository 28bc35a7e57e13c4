/*
 * Declares a portrait, phone-only page displayed through MileageInfoViewer that adds nothing to
 * MainContainerPage; MileageInfoPageAspect returns these same settings as prebuilt objects.
 */
package com.ellaza.android.page.mileage;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.mileage.MileageInfoViewer;

@PageSetting(value = MileageInfoViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = {Scene.PHONE})
public class MileageInfoPage extends MainContainerPage {
	 
}
