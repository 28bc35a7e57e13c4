package com.ellaza.android.viewer.routesegment;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.page.route.RouteSegmentData;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * The route segment page: a route's sections, for driving and walking.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class RouteSegmentViewer extends BaseViewer {
    /** Shows the sections of the route at the page's position, and its length and time. */
    @Override
    public void appear() {
        int position = getPageData() instanceof RouteSegmentData ? ((RouteSegmentData) getPageData()).getPosition() : 0;
        RouteInfo2[] routes = NaviRouteManager.getInstance().getRouteInfos();
        List<String> lines = new ArrayList<String>();
        if (routes != null && position >= 0 && position < routes.length) {
            RouteInfo2 route = routes[position];
            lines.add(GISUtils.formatDistance(route.getLength(), GISUtils.DistanceUnit.CN) + "  "
                    + TimeUtils.formatDurationRoundedUp(route.getEstimateTime()));
            for (RouteInfo2.RouteSectionInfo section : route.getSectionInfos()) {
                lines.add(section.getInfo());
            }
        }
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), lines.toArray(new String[lines.size()]));
    }
}
