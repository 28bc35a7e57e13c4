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
 * The lanes of the road ahead, while the road line is shown.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class RoadLineViewer extends BaseViewer {
    @Override
    public void appear() {
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), lanes());
    }

    private String lanes() {
        getContentView().setVisibility(RoadLineManager.getInstance().isShowing() ? View.VISIBLE : View.GONE);
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        return data == null ? "" : data.getRoadName();
    }
}
