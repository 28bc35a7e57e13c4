package com.ellaza.android.listener;

/**
 * Hears a list's scroll state (RecyclerView.SCROLL_STATE_*).
 */
public interface ScrollStateListener {
    void onStateChanged(int newState);
}
