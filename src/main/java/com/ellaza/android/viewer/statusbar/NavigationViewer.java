package com.ellaza.android.viewer.statusbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * The status bar over the route browse map: driving or walking.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class NavigationViewer extends BaseViewer {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
        return ViewerLayoutUtil.box(inflater, mount);
    }

    private int type;

    /** The bar's look: 0 the route browse page's, others by page. */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void appear() {
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), NaviStatus.NAVI_WALK.isActive()
                ? "步行" : "驾车");
    }
}
