package com.ellaza.android.page;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.viewer.HUDCenterViewer;

/**
 * The head-up display page: the guidance, large and mirrored, for a windscreen. HUDCenterPageAspect gives the same setting.
 */
@PageSetting(value = HUDCenterViewer.class)
public class HUDCenterPage extends MainContainerPage {
}
