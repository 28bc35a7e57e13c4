/*
 * Declares a page with no members of its own that hosts ElectronEyeCenterViewer and is marked
 * through and transparent.
 */
package com.ellaza.android.page.electron;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeCenterViewer;

@PageSetting(value = ElectronEyeCenterViewer.class, through = true, transparent = true)
public class ElectronEyeCenterPage extends MainContainerPage {

}
