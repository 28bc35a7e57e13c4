package com.ellaza.android.viewer.navicenter;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import android.view.View;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.manager.RoadLineManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * Tells that the navigation switched to another route.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class SwitchRoutePanel extends BaseViewer {
    @Override
    public void appear() {
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), "已切换到备选路线");
    }
}
