package com.ellaza.android.viewer.electron;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import android.graphics.Point;
import android.view.View;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.electron.ElectronEyeManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.navi.CameraData;

/**
 * Adds a user electronic eye.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class ElectronEyeAddViewer extends BaseViewer {
    /** Adds a camera at the map center, where the user moved the map. */
    @Override
    public void appear() {
        LinearLayout box = (LinearLayout) getContentView();
        ViewerLayoutUtil.showLines(box, "移动地图选择电子眼位置", "确定");
        box.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraData camera = new CameraData();
                camera.isUserCamera = true;
                camera.position = new Point(MapCameraController.getInstance().getWorldCenter());
                ElectronEyeManager.getInstance().getCameras().add(camera);
                PageManager.back();
            }
        });
    }
}
