package com.ellaza.android.viewer.starmap;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The star map: the compass over the GPS signal bars.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class StarMapViewer extends BaseViewer {
    private GpsSignalViewer signalViewer;
    private ImageView compass;

    @Override
    public void appear() {
        LinearLayout box = (LinearLayout) getContentView();
        if (isInitView()) {
            box.setOrientation(LinearLayout.VERTICAL);
            compass = new ImageView(getContext());
            box.addView(compass, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            signalViewer = new GpsSignalViewer();
        }
        compass.setImageDrawable(new CompassDrawable(isNotPortrait()));
        signalViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(signalViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }
        });
    }
}
