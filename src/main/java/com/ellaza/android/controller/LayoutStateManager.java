package com.ellaza.android.controller;

import android.view.MotionEvent;

/**
 * The navigation layout: locked while the junction view is touched, collapsed or not.
 */
public class LayoutStateManager {
    private static final LayoutStateManager INSTANCE = new LayoutStateManager();
    private boolean locked;
    private boolean collapsed;
    private final MapController.Real3dEventHandler real3dHandler = new MapController.Real3dEventHandler() {
        @Override
        public boolean onReal3dEvent(MotionEvent event) {
            // Touching the junction view keeps the layout as it is until the view closes.
            locked = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
            return false;
        }
    };

    public static LayoutStateManager getInstance() {
        return INSTANCE;
    }

    public MapController.Real3dEventHandler getReal3dHandler() {
        return real3dHandler;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
