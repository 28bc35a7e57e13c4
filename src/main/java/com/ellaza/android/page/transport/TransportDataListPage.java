/*
 * Declares a sensor-portrait page shown by TransportDataListViewer; TransportDataListPageAspect
 * hands out a matching PageSetting when the page's annotations are queried.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.transport.TransportDataListViewer;

@PageSetting(value = TransportDataListViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
public class TransportDataListPage extends MainContainerPage {

}
