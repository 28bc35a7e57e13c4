package com.ellaza.android.viewer.electron;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import android.view.View;
import com.ellaza.android.manager.electron.ElectronEyeManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.page.electron.ElectronEyeAddPage;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.navi.CameraData;
import java.util.List;

/**
 * The list of electronic eyes.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class ElectronEyeListViewer extends BaseViewer {
    /** The cameras found; tapping one looks at it, the last row adds one at the map center. */
    @Override
    public void appear() {
        final List<CameraData> cameras = ElectronEyeManager.getInstance().getCameras();
        String[] lines = new String[cameras.size() + 1];
        for (int i = 0; i < cameras.size(); i++) {
            CameraData camera = cameras.get(i);
            lines[i] = (i + 1) + ". " + (camera.speedLimit > 0 ? "限速" + camera.speedLimit : "电子眼") + "  "
                    + GISUtils.formatDistance(camera.distance, GISUtils.DistanceUnit.CN);
        }
        lines[cameras.size()] = "+ 添加电子眼";
        LinearLayout box = (LinearLayout) getContentView();
        ViewerLayoutUtil.showLines(box, lines);
        for (int i = 0; i < lines.length; i++) {
            final int index = i;
            box.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < cameras.size()) {
                        ElectronEyeLookPage page = new ElectronEyeLookPage();
                        page.getPageData().setIndex(index);
                        PageManager.go(page);
                    } else {
                        PageManager.go(new ElectronEyeAddPage());
                    }
                }
            });
        }
    }
}
