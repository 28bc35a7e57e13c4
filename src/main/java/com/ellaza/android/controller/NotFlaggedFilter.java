/*
 * Event filter that passes a StatusChangeEvent only when the event is not flagged and at least one
 * of its statuses reports a change; FlaggedFilter applies the opposite flag test.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;

class NotFlaggedFilter implements WeakFilterSuccinctListeners.EventFilter {
    final NaviSettings settings;

    NotFlaggedFilter(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onFilter(Object param) {
        // Any object that is not a StatusChangeEvent makes this cast throw ClassCastException.
        return isAnyStatusChangedNotFlagged((StatusChangeEvent) param);
    }

    public boolean isAnyStatusChangedNotFlagged(StatusChangeEvent event) {
        // A null status array or a flagged event is rejected at once; an empty array skips the
        // loop and returns false.
        if (event.getStatuses() == null || event.isFlagged()) {
            return false;
        }
        NaviStatus[] naviStatuses = event.getStatuses();
        int length = naviStatuses.length;
        for (int i = 0; i < length; i++) {
            NaviStatus naviStatus = naviStatuses[i];
            if (naviStatus.isChange()) {
                return true;
            }
        }
        return false;
    }
}
