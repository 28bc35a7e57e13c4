package com.ellaza.android.viewer.navicenter;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.util.TimeUtils;

/**
 * The navigation's bottom bar: exit, the remaining distance and time, and more.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class BottomViewer extends BaseViewer {
    public interface ClickListener {
        void onClick();
    }

    private ClickListener upListener;
    private ClickListener downListener;
    private TextView infoText;

    public void setOnUpClickListener(ClickListener listener) {
        upListener = listener;
    }

    public void setOnDownClickListener(ClickListener listener) {
        downListener = listener;
    }

    @Override
    public void appear() {
        if (isInitView()) {
            LinearLayout box = (LinearLayout) getContentView();
            box.setOrientation(LinearLayout.HORIZONTAL);
            box.addView(button("退出", true));
            infoText = new TextView(getContext());
            box.addView(infoText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            box.addView(button("更多", false));
        }
        refresh();
    }

    private TextView button(String text, final boolean up) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickListener l = up ? upListener : downListener;
                if (l != null) {
                    l.onClick();
                }
            }
        });
        return button;
    }

    /** Shows the remaining distance and time. */
    public void refresh() {
        NaviDataChangeEventInfo data = ControllerHelper.DataHolder.INSTANCE.getNaviData();
        if (infoText != null) {
            infoText.setText(data == null ? "" : GISUtils.formatDistance(data.getRemainingDistance(), GISUtils.DistanceUnit.CN)
                    + "  " + TimeUtils.formatDurationRoundedUp(data.getRemainingTime()));
        }
    }
}
