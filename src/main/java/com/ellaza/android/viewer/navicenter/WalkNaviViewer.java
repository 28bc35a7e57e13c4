package com.ellaza.android.viewer.navicenter;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.viewer.ViewerLayoutUtil;

/**
 * The AR walk navigation's hint; its listener hears when it goes.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class WalkNaviViewer extends PopupViewer {
    private Listener.SuccinctListener disappearListener;

    public void setDisappearListener(Listener.SuccinctListener listener) {
        disappearListener = listener;
    }

    @Override
    public void appear() {
        super.appear();
        ViewerLayoutUtil.showLines((LinearLayout) getContentView(), "请举起手机对准前方道路");
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (disappearListener != null) {
            disappearListener.onEvent();
        }
    }
}
