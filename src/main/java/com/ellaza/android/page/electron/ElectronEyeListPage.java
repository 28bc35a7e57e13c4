/*
 * Declares the page that hosts ElectronEyeListViewer; its annotation sets only the viewer.
 */
package com.ellaza.android.page.electron;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeListViewer;

@PageSetting(value = ElectronEyeListViewer.class)
public class ElectronEyeListPage extends MainContainerPage {

	
}
