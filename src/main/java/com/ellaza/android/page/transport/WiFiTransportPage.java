/*
 * Declares a sensor-landscape page shown by WiFiTransportViewer; WiFiTransportPageAspect serves a
 * matching PageSetting to annotation lookups on it through a mixin.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.WiFiTransportViewer;

@PageSetting(value = WiFiTransportViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
public class WiFiTransportPage extends MainContainerPage {

}
