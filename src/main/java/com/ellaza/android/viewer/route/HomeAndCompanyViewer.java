package com.ellaza.android.viewer.route;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import android.view.View;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * The "go home" or "go to work" entry of the route plan page; tapped before the place is set, it opens the setting.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class HomeAndCompanyViewer extends BaseViewer {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
        return ViewerLayoutUtil.box(inflater, mount);
    }

    public enum ClickType {
        GO_HOME_SEARCH, GO_HOME_SETTING, GO_COMPANY_SEARCH, GO_COMPANY_SETTING
    }

    public interface OnClickTypeListener {
        void onClickType(ClickType type);
    }

    private OnClickTypeListener listener;
    private Poi poi;
    private boolean home;

    public void setOnClickTypeListener(OnClickTypeListener listener) {
        this.listener = listener;
    }

    /** The home (or company) place; null when it is not set yet. */
    public void setPoi(Poi poi, boolean home) {
        this.poi = poi;
        this.home = home;
        refreshText();
    }

    public void reset() {
        refreshText();
    }

    @Override
    public void appear() {
        refreshText();
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (home) {
                    listener.onClickType(poi == null ? ClickType.GO_HOME_SETTING : ClickType.GO_HOME_SEARCH);
                } else {
                    listener.onClickType(poi == null ? ClickType.GO_COMPANY_SETTING : ClickType.GO_COMPANY_SEARCH);
                }
            }
        });
    }

    private void refreshText() {
        if (getContentView() instanceof LinearLayout) {
            String name = (home ? "回家" : "去公司");
            ViewerLayoutUtil.showLines((LinearLayout) getContentView(), poi == null
                    ? name + " " + "去设置" : name + " " + poi.getFitName());
        }
    }
}
