package com.ellaza.android.controller;

/**
 * Listens to changes of the given statuses. A flagged listener hears of them before
 * NaviStatusController's refresh work, an unflagged one after it.
 */
public abstract class StatusChangeEvent implements NaviStatusFilterListener {
    private final NaviStatus[] statuses;
    private final boolean flagged;

    public StatusChangeEvent(NaviStatus[] statuses) {
        this(statuses, false);
    }

    public StatusChangeEvent(NaviStatus[] statuses, boolean flagged) {
        this.statuses = statuses;
        this.flagged = flagged;
    }

    public NaviStatus[] getStatuses() {
        return statuses;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
