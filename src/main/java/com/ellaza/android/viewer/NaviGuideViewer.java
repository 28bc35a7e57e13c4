package com.ellaza.android.viewer;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.util.GISUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * The navigation guide: the turns of the route.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class NaviGuideViewer extends BaseViewer {
    /** Lists the turns of the route being navigated, each with its distance. */
    @Override
    public void appear() {
        List<String> lines = new ArrayList<String>();
        RouteInfo2 route = NaviRouteManager.getInstance().getCurrentRoute();
        if (route != null && route.getSectionInfos() != null) {
            for (RouteInfo2.RouteSectionInfo section : route.getSectionInfos()) {
                lines.add(GISUtils.formatDistance(section.getDistance(), GISUtils.DistanceUnit.CN) + "  " + section.getInfo());
            }
        }
        if (lines.isEmpty()) {
            lines.add("暂无导航路线");
        }
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), lines.toArray(new String[lines.size()]));
    }
}
