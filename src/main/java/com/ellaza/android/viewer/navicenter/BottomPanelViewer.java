package com.ellaza.android.viewer.navicenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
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
import com.ellaza.navipreview.R;
import com.valmetec.android.anno.MethodHook;

/**
 * The panel under the bottom bar: the route's summary.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class BottomPanelViewer extends BaseViewer {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
        return ViewerLayoutUtil.box(inflater, mount);
    }

    @Override
    @MethodHook(ids = {R.id.event_navi_data_change})
    public void appear() {
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), "剩余 " + remaining());
    }

    private String remaining() {
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        return data == null ? "" : GISUtils.formatDistance(data.getRemainingDistance(), GISUtils.DistanceUnit.CN);
    }
}
