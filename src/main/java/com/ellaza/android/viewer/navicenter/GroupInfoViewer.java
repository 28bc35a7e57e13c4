package com.ellaza.android.viewer.navicenter;

import android.view.View;
import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.HUDCenterPage;
import com.ellaza.android.page.NaviGuidePage;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * The navigation page's tools (its tools button, outside walk navigation): the group's members and their distance,
 * the HUD page and the navigation guide.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class GroupInfoViewer extends PopupViewer {
    @Override
    public void appear() {
        super.appear();
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        LinearLayout box = (LinearLayout) getContentView();
        ViewerLayoutUtil.showLines(box, "群组成员",
                data == null ? "" : GISUtils.formatDistance(data.getRemainingDistance(), GISUtils.DistanceUnit.CN), "HUD", "导航指南");
        // the tools: the head-up display and the turns of the route
        open(box.getChildAt(2), new HUDCenterPage());
        open(box.getChildAt(3), new NaviGuidePage());
    }

    private void open(View line, final BasePage page) {
        line.setOnClickListener(v -> {
            dismiss();
            PageManager.go(page);
        });
    }
}
