package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.navipreview.R;

/**
 * Whether the lane guidance is shown.
 */
public class RoadLineManager {
    private static final RoadLineManager INSTANCE = new RoadLineManager();
    private boolean showing;

    public static RoadLineManager getInstance() {
        return INSTANCE;
    }

    public void show() {
        showing = true;
    }

    /** Hides the lanes and tells the viewers. */
    public void hide() {
        showing = false;
        EventManager.getInstance().sendToCycle(R.id.event_road_line_gone);
    }

    public boolean isShowing() {
        return showing;
    }
}
