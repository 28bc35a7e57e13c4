package com.ellaza.android.viewer.smallmap;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import android.view.View;
import com.ellaza.android.controller.NaviStatus;

/**
 * The small overview map in navigation.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class SmallMapViewer extends BaseViewer {
    /** The small overview map shows in navigation with the car tracked. */
    @Override
    public void appear() {
        getContentView().setVisibility(NaviStatus.NAVIGATING.isActive() && NaviStatus.TRACK_NAVI.isActive() ? View.VISIBLE : View.GONE);
    }
}
