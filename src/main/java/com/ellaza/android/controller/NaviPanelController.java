package com.ellaza.android.controller;

/**
 * Whether the navigation panel (guidance, lanes, speed) shows.
 */
public class NaviPanelController {
    private static final NaviPanelController INSTANCE = new NaviPanelController();
    private boolean panelShowing;

    public static NaviPanelController getInstance() {
        return INSTANCE;
    }

    /** The navigation panel shows while navigating or cruising with the car tracked. */
    public void refresh() {
        panelShowing = (NaviStatus.NAVIGATING.isActive() && !NaviStatus.UNTRACK_NAVI.isActive())
                || (NaviStatus.ELECTRONING.isActive() && NaviStatus.TRACK_ELECTRON_EYE.isActive());
    }

    public void reset() {
        panelShowing = false;
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }
}
