/*
 * Declares a portrait, phone-only page displayed through MileageCenterViewer that adds nothing to
 * MainContainerPage; MileageCenterPageAspect hands these same two settings to callers as prebuilt
 * objects at runtime.
 */
package com.ellaza.android.page.mileage;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.mileage.MileageCenterViewer;

@PageSetting(value = MileageCenterViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = {Scene.PHONE})
public class MileageCenterPage extends MainContainerPage {

}
