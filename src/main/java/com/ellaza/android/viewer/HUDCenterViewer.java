package com.ellaza.android.viewer;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import com.ellaza.android.viewer.route.ViewerInjectAspect;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.valmetec.android.anno.MethodHook;
import com.ellaza.navipreview.R;

/**
 * The head-up display of the guidance.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class HUDCenterViewer extends BaseViewer {
    public HUDCenterViewer() {
        ViewerInjectAspect.registerHooks(this);
    }

    /** Guidance, large and mirrored, so that it reads right on the windscreen. */
    @Override
    public void appear() {
        LinearLayout box = (LinearLayout) getContentView();
        box.setBackgroundColor(Color.BLACK);
        box.setScaleX(-1);
        refresh();
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageManager.back();
            }
        });
    }

    @MethodHook(ids = {R.id.event_navi_data_change, R.id.event_navi_guide_text_change})
    public void refresh() {
        GuidanceTextInfo next = ControllerHelper.DataHolder.INSTANCE.getNextGuidanceText();
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        LinearLayout box = (LinearLayout) getContentView();
        ViewerLayoutUtil.showLines(box, GISUtils.formatDistance(next.distance, GISUtils.DistanceUnit.CN) + " " + next.action,
                next.roadName, data == null ? "" : (int) data.getSpeedKmh() + " km/h");
        for (int i = 0; i < box.getChildCount(); i++) {
            TextView line = (TextView) box.getChildAt(i);
            line.setTextColor(Color.GREEN);
            line.setTextSize(i == 0 ? 48 : 28);
        }
    }
}
