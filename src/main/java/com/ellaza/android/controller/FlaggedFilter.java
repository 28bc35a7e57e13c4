/*
 * Event filter that passes a StatusChangeEvent only when the event is flagged and at least one of
 * its statuses reports a change.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.util.listener.WeakFilterSuccinctListeners;

class FlaggedFilter implements WeakFilterSuccinctListeners.EventFilter {
    final NaviSettings settings;

    FlaggedFilter(NaviSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean onFilter(Object param) {
        // The cast assumes every filtered object is a StatusChangeEvent; any other type throws
        // ClassCastException.
        return isAnyStatusChangedFlagged((StatusChangeEvent) param);
    }

    public boolean isAnyStatusChangedFlagged(StatusChangeEvent event) {
        // A null status array or an unflagged event is rejected at once; an empty array skips the
        // loop and also yields false.
        if (event.getStatuses() == null || !event.isFlagged()) {
            return false;
        }
        NaviStatus[] naviStatusArr = event.getStatuses();
        int length = naviStatusArr.length;
        for (int i = 0; i < length; i++) {
            NaviStatus naviStatus = naviStatusArr[i];
            if (naviStatus.isChange()) {
                return true;
            }
        }
        return false;
    }
}
