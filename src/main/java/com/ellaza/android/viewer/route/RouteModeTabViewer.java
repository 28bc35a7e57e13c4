package com.ellaza.android.viewer.route;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import android.view.View;
import android.widget.TextView;

/**
 * The car or bus tabs in the route plan title.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class RouteModeTabViewer extends BaseViewer {
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
        return ViewerLayoutUtil.box(inflater, mount);
    }

    public interface OnModeChangeListener {
        void onModeChange(boolean busMode);
    }

    private OnModeChangeListener listener;
    private boolean active;

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void appear() {
        refresh();
    }

    /** Two tabs, car and bus; the plan page's mode follows the tab chosen. */
    public void refresh() {
        if (!(getContentView() instanceof LinearLayout) || !active) {
            return;
        }
        LinearLayout box = (LinearLayout) getContentView();
        box.removeAllViews();
        box.setOrientation(LinearLayout.HORIZONTAL);
        for (final boolean bus : new boolean[]{false, true}) {
            TextView tab = new TextView(getContext());
            tab.setText(bus ? "公交" : "驾车");
            tab.setPadding(24, 8, 24, 8);
            tab.setSelected(bus == RoutePlanViewer.sBusMode);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onModeChange(bus);
                    }
                    refresh();
                }
            });
            box.addView(tab);
        }
    }
}
