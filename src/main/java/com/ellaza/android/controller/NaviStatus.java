package com.ellaza.android.controller;

import android.os.Looper;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navipreview.R;

/**
 * The navigation statuses. They change inside {@link #commit(Runnable)}, which then refreshes
 * NaviStatusController, sends the change events and clears the change marks.
 */
public enum NaviStatus {
    NAVI_RELATED, NAVIGATING, REAL_NAVI, SIMULATING, AR_NAVI, GPS_LOG_NAVI, NAVI_WALK, GROUP_NAVI,
    TRACK_NAVI, UNTRACK_NAVI, ELECTRONING, TRACK_ELECTRON_EYE, UNTRACK_ELECTRON_EYE, GPS_LOG_ELECTRON;

    private boolean active;
    /** The value at the last refresh; a status differing from it is changed. */
    private boolean base;
    /** Fixed for the length of one refresh round. */
    private boolean change;
    private static int depth;
    private static boolean refreshing;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isChange() {
        return refreshing ? change : active != base;
    }

    /**
     * Runs the changes, then refreshes as long as a status differs from its last refreshed value.
     * A commit inside another commit or inside the refresh only runs its changes; the outer one
     * refreshes for them. Calls from other threads are posted to the main thread.
     */
    public static void commit(final Runnable changes) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    commit(changes);
                }
            });
            return;
        }
        depth++;
        try {
            changes.run();
        } finally {
            depth--;
        }
        if (depth > 0 || refreshing) {
            return;
        }
        try {
            while (mark()) {
                refreshing = true;
                NaviStatusController.InstanceHolder.instance.naviStatusRefresh();
                sendChangeEvents();
                for (NaviStatus status : values()) {
                    status.change = false;
                }
                refreshing = false;
            }
        } finally {
            refreshing = false;
        }
    }

    private static boolean mark() {
        boolean any = false;
        for (NaviStatus status : values()) {
            status.change = status.active != status.base;
            status.base = status.active;
            any |= status.change;
        }
        return any;
    }

    private static void sendChangeEvents() {
        EventManager events = EventManager.getInstance();
        if (NAVIGATING.change) {
            events.sendToCycle(R.id.event_navi_navigating_change);
        }
        if (TRACK_NAVI.change || UNTRACK_NAVI.change) {
            events.sendToCycle(R.id.event_navi_track_change);
        }
        if (REAL_NAVI.change) {
            events.sendToCycle(R.id.event_navi_real_change);
        }
        if (NAVI_WALK.change) {
            events.sendToCycle(R.id.event_navi_walk_change);
        }
        if (TRACK_ELECTRON_EYE.change || UNTRACK_ELECTRON_EYE.change) {
            events.sendToCycle(R.id.event_electron_track_change);
        }
    }
}
