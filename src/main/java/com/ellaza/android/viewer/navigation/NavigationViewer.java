package com.ellaza.android.viewer.navigation;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import android.view.View;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * The route card over the navigation map.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class NavigationViewer extends BaseViewer {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
        return ViewerLayoutUtil.box(inflater, mount);
    }

    private boolean navigating = true;

    /** The route card shows while the guidance is hidden. */
    public void setNavigatingState(boolean navigating) {
        this.navigating = navigating;
        if (getContentView() != null) {
            getContentView().setVisibility(navigating ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void appear() {
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), data == null ? "" : data.getRoadName());
        getContentView().setVisibility(navigating ? View.GONE : View.VISIBLE);
    }
}
