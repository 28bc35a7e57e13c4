package com.ellaza.android.viewer.navicenter;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * The group navigation's members and their distances.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class GroupInfoViewer extends PopupViewer {
    @Override
    public void appear() {
        super.appear();
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), "群组成员",
                data == null ? "" : GISUtils.formatDistance(data.getRemainingDistance(), GISUtils.DistanceUnit.CN));
    }
}
