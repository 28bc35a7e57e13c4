package com.ellaza.android.viewer.electron;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import android.view.View;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.electron.ElectronEyeManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.electron.ElectronEyeLookPage;
import com.ellaza.navi.CameraData;
import java.util.List;

/**
 * Looks at one electronic eye.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class ElectronEyeLookViewer extends BaseViewer {
    /** Shows the camera at the page's index on the map, and deletes it on request. */
    @Override
    public void appear() {
        final List<CameraData> cameras = ElectronEyeManager.getInstance().getCameras();
        final int index = getPageData() instanceof ElectronEyeLookPage.ElectronEyeLookPageData
                ? ((ElectronEyeLookPage.ElectronEyeLookPageData) getPageData()).getIndex() : 0;
        LinearLayout box = (LinearLayout) getContentView();
        if (index < 0 || index >= cameras.size()) {
            ViewerLayoutUtil.showLines(box, "没有电子眼");
            return;
        }
        CameraData camera = cameras.get(index);
        if (camera.position != null) {
            MapCameraController.getInstance().setWorldCenter(camera.position);
        }
        ViewerLayoutUtil.showLines(box, camera.speedLimit > 0 ? "限速" + camera.speedLimit : "电子眼", "删除");
        box.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameras.remove(index);
                PageManager.back();
            }
        });
    }
}
