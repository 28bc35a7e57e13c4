package com.ellaza.android.viewer.route;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * The title of the route browse page.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class RouteTitleViewer extends BaseViewer {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
        return ViewerLayoutUtil.box(inflater, mount);
    }

    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The route browse title: where the routes lead. */
    @Override
    public void appear() {
        RoutePoisInfo pois = NaviRouteManager.getInstance().getRoutePoisInfo();
        String end = pois == null || pois.getEndPoi() == null ? "" : pois.getEndPoi().getFitName();
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), (active ? "" : "到 ") + end);
    }
}
