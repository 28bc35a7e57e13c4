package com.ellaza.android.viewer.navicenter;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * The walk navigation's top bar: the way left to walk.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class TopBarViewer extends PopupViewer {
    @Override
    public void appear() {
        super.appear();
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), "剩余步行距离",
                data == null ? "" : GISUtils.formatDistance(data.getRemainingDistance(), GISUtils.DistanceUnit.CN));
    }
}
