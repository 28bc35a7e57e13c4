/*
 * Keeps one map annotation per filtered camera. As a CameraNotifier it receives filtered camera
 * lists. Each change, and each map zoom change, removes the current annotations from MarkManager
 * and adds one per camera whose type has an icon. Cameras are added from farthest to nearest, and
 * the marks list records what was added so it can be removed next time.
 */
package com.ellaza.enavi.ar.electroniceye;

import android.graphics.Point;

import com.ellaza.enavi.ar.ui.manager.MapCameraController;
import com.ellaza.map.Annotation;
import com.ellaza.navi.CameraData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 电子眼Mark管理类<br>
 */
public class CameraMarkManager extends CameraNotifier {
    public ArrayList<CameraMark> marks = new ArrayList<>();
    private MarkManager markManager = MarkManager.getInstance();

    private static class InstanceHolder {
        /**
         * Static fields initialise in order. The filter exists before INSTANCE is built and handed
         * to super, and the static block configures that same filter before getInstance returns.
         */
        private static final CameraFilter cameraFilter = new CameraFilter();
        private static final CameraMarkManager INSTANCE = new CameraMarkManager();
        static {
        	//需要过滤的电子眼类型
            cameraFilter.setFilterTypes(1, 2, 6, 8, 12, 51, 52, 53, 101, 102, 103, 147, 104, 105, 106, 107, 108, 109,
                    110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129,
                    130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 145, 146, 13, 14);
            //电子眼距离上限
            cameraFilter.setDistanceLimit(500);
        }
    }

    public static CameraMarkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CameraMarkManager() {
        // The super constructor also registers this object with CameraManager, before this class's
        // field initialisers run.
        super(InstanceHolder.cameraFilter);
        // A zoom change rebuilds from the last filtered list without waiting for a new camera
        // update.
        MapCameraController.getInstance().addZoomListener(new MapCameraController.ZoomListener() {
            @Override
            public void onZoomChanged() {
                MapCameraController.getInstance().getZoomLevel();
                // 缩放变化后重新加载电子眼图标
                CameraMarkManager.this.onCamerasChanged();
            }
        });
    }

    private void createMark(CameraData data) {
        int iconId = 0;
        // Every listed type gets the same icon resource id; any other type gets no mark.
        switch (data.type) {
        case 1:
        case 2:
        case 6:
        case 8:
        case 12:
        case 13:
        case 14:
        case 51:
        case 52:
        case 53:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 109:
        case 110:
        case 111:
        case 112:
        case 113:
        case 114:
        case 115:
        case 116:
        case 117:
        case 118:
        case 119:
        case 120:
        case 121:
        case 122:
        case 123:
        case 124:
        case 125:
        case 126:
        case 127:
        case 128:
        case 129:
        case 130:
        case 131:
        case 132:
        case 133:
        case 134:
        case 135:
        case 136:
        case 137:
        case 138:
        case 139:
        case 140:
        case 141:
        case 142:
        case 143:
        case 144:
        case 145:
        case 146:
        case 147:
            // 电子眼图标资源id
            iconId = 5001;
            break;
        default:
            break;
        }

        if (iconId != 0) {
            MarkData markData = new MarkData(data.position, iconId);
            CameraMark mark = new CameraMark(markData);
            // Added to MarkManager for display and to marks so clearCameras can remove it later.
            markManager.addMark(mark);
            marks.add(mark);
        }
    }

    /**
     * 实现电子眼小图标的加载
     */
    @Override
    protected void onCamerasChanged() {
        ArrayList<CameraData> cameraDatas = getCameras();
        // This calls the override below, which removes only the marks. The notifier's stored list
        // stays, so cameraDatas is still filled and later zoom rebuilds can reuse it.
        clearCameras();
        if (cameraDatas != null) {
            // Sorts the stored list itself in place by ascending distance, nearest first.
            Collections.sort(cameraDatas, new Comparator<CameraData>() {
                @Override
                public int compare(CameraData cameraData1, CameraData cameraData2) {
                    return cameraData1.distance - cameraData2.distance;
                }
            });
            // Walking backwards adds the farthest first and the nearest last: distances 300, 100,
            // 200 sort to 100, 200, 300 and are added as 300, 200, 100.
            for (int i = cameraDatas.size() - 1; i >= 0; i--) {
                createMark(cameraDatas.get(i));
            }
        }
    }

    @Override
    public void clearCameras() {
        for (CameraMark mark : marks) {
            markManager.removeMark(mark);
        }
        marks.clear();
    }

    /**
     * 电子眼图标数据类
     */
    private class MarkData {
        private Point position; // 电子眼位置
        private int iconId; // 电子眼图标资源id

        public MarkData(Point position, int iconId) {
            this.position = position;
            this.iconId = iconId;
        }

        public int getIconId() {
            return iconId;
        }

        public Point getPosition() {
            return position;
        }
    }

    private class CameraMark extends BaseMark<MarkData> {

        public CameraMark(MarkData markData) {
            super(markData);
        }

		@Override
		public void createMark() {
			// Runs inside the BaseMark constructor, so it relies only on getOrigin(). The
			// annotation is centred on the camera position.
			Annotation annotation = new Annotation(0, getOrigin().getPosition(), getOrigin().getIconId(), ANCHOR_CENTER);
            annotation.setClickable(false);
            bindAnnotation(annotation);
		}
        @Override
        public int getZLevel() {
        	// Always reports this fixed level, whatever setZLevel2 stored.
        	return ZLevels.ZLEVEL_27600;
        }

    }
}
