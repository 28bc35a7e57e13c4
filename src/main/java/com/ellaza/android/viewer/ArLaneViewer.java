package com.ellaza.android.viewer;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import android.view.View;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.RoadLineManager;

/**
 * The lane guide of AR navigation.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class ArLaneViewer extends BaseViewer {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
        return ViewerLayoutUtil.box(inflater, mount);
    }

    /** The lanes drawn for AR navigation, shown with the road line. */
    @Override
    public void appear() {
        getContentView().setVisibility(NaviStatus.AR_NAVI.isActive() && RoadLineManager.getInstance().isShowing() ? View.VISIBLE : View.GONE);
    }
}
